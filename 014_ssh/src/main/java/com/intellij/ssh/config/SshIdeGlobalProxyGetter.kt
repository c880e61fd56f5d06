package com.intellij.ssh.config

/**
 * Gives the proxy that the IDE's own settings set for SSH connections to a host, or null for none.
 * Its implementations are registered under the extension point com.intellij.ssh.ideGlobalProxyGetter.
 */
interface SshIdeGlobalProxyGetter {
  fun getIdeWideProxy(host: String, port: Int): SshProxyConfig?
}
