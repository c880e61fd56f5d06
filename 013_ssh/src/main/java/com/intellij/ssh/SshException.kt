package com.intellij.ssh

import java.io.IOException

/**
 * A failure of an SSH connection or of one of its channels.
 */
open class SshException(message: String?, cause: Throwable? = null) : IOException(message, cause)
