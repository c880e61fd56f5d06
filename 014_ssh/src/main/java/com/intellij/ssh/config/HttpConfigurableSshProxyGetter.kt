/*
 * Maps the IDE-wide proxy settings to an SSH proxy config: null when the HTTP proxy is off,
 * otherwise a SOCKS or HTTP proxy with the configured host and port.
 */
package com.intellij.ssh.config

import com.intellij.credentialStore.Credentials
import com.intellij.util.net.HttpConfigurable

private class HttpConfigurableSshProxyGetter : SshIdeGlobalProxyGetter {
  override fun getIdeWideProxy(host: String, port: Int): SshProxyConfig? {
    val httpConfigurable = HttpConfigurable.getInstance()
    if (!httpConfigurable.USE_HTTP_PROXY) return null
    // Login and plain password are attached only when proxy authentication is enabled; otherwise
    // the proxy carries null credentials.
    val credentials = if (httpConfigurable.PROXY_AUTHENTICATION) {
      Credentials(httpConfigurable.proxyLogin, httpConfigurable.plainProxyPassword)
    }
    else null
    return if (httpConfigurable.PROXY_TYPE_IS_SOCKS) SshProxyConfig.SOCKS(httpConfigurable.PROXY_HOST, httpConfigurable.PROXY_PORT, credentials)
    else SshProxyConfig.HTTP(httpConfigurable.PROXY_HOST, httpConfigurable.PROXY_PORT, credentials)
  }
}
