/*
 * Checks that the ssh UI plugin descriptor yields two registered classes and an SshUiService
 * application service, and that the single registered SshIdeGlobalProxyGetter turns the IDE's
 * HttpConfigurable proxy settings into no proxy, a SOCKS proxy with credentials, or an HTTP proxy
 * without them. The second test changes the one shared HttpConfigurable instance step by step, so
 * each assertion depends on the settings left by the steps before it.
 */
package com.intellij.ssh.config

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.ssh.ui.SshUiService
import com.intellij.util.net.HttpConfigurable
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class HttpConfigurableSshProxyGetterTest {
  @Test
  fun descriptorRegistersUiServiceAndProxyGetter() {
    assertEquals(2, PluginManagerCore.getPlugin("com.intellij.ssh.ui").createRegisteredClasses())
    assertNotNull(ApplicationManager.getApplication().getService(SshUiService::class.java))
  }

  @Test
  fun givesSocksHttpOrNoProxyFromIdeSettings() {
    // single() fails the test unless exactly one getter is registered under the extension point.
    val getter = ExtensionPointName.create<SshIdeGlobalProxyGetter>("com.intellij.ssh.ideGlobalProxyGetter").extensionList.single()
    val settings = HttpConfigurable.getInstance()
    settings.PROXY_HOST = "proxy.example"
    settings.PROXY_PORT = 1080
    settings.USE_HTTP_PROXY = false
    // With USE_HTTP_PROXY off, the host and port already set must not matter: no proxy is
    // expected.
    assertNull(getter.getIdeWideProxy("target", 22))

    settings.USE_HTTP_PROXY = true
    settings.PROXY_TYPE_IS_SOCKS = true
    settings.PROXY_AUTHENTICATION = true
    settings.proxyLogin = "me"
    settings.plainProxyPassword = "secret"
    val socks = assertInstanceOf(SshProxyConfig.SOCKS::class.java, getter.getIdeWideProxy("target", 22))
    // Comparing lists checks host, port, login and password in one assertion and shows all four on
    // failure.
    assertEquals(listOf("proxy.example", 1080, "me", "secret"),
                 listOf(socks.host, socks.port, socks.credentials?.userName, socks.credentials?.passwordAsString))

    // SOCKS off while USE_HTTP_PROXY stays on selects the HTTP variant; with authentication off,
    // credentials must be null even though the login and password set above are still in the
    // settings.
    settings.PROXY_TYPE_IS_SOCKS = false
    settings.PROXY_AUTHENTICATION = false
    val http = assertInstanceOf(SshProxyConfig.HTTP::class.java, getter.getIdeWideProxy("target", 22))
    assertEquals(listOf("proxy.example", 1080, null), listOf(http.host, http.port, http.credentials))
  }
}
