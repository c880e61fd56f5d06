package com.intellij.ssh.config

import com.intellij.credentialStore.Credentials

/**
 * A proxy that SSH connections go through, with the credentials it asks for, if any.
 */
sealed class SshProxyConfig(val host: String, val port: Int, val credentials: Credentials?) {
  class SOCKS(host: String, port: Int, credentials: Credentials?) : SshProxyConfig(host, port, credentials)

  class HTTP(host: String, port: Int, credentials: Credentials?) : SshProxyConfig(host, port, credentials)
}
