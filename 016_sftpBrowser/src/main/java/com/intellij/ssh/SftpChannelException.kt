package com.intellij.ssh

/**
 * An SFTP operation that failed.
 */
open class SftpChannelException(message: String?, cause: Throwable?) : SshException(message, cause)

/**
 * An SFTP operation that the remote host refused for lack of permission.
 */
class SftpChannelPermissionDeniedException(message: String?, cause: Throwable?) : SftpChannelException(message, cause)
