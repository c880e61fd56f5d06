package com.intellij.ssh.impl

/**
 * An open SSH connection, as the channels opened over it name it.
 */
interface SshConnection
