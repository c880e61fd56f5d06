package org.jetbrains.plugins.notebooks.jupyter.connections

import java.net.URI

/**
 * A Jupyter server's base URL (ending in "/") and the token that it asks for, if any.
 */
data class JupyterConnectionParameters(val url: String, val token: String?) {
  companion object {
    /**
     * From the URL a server prints when it starts: http://host:port/?token=….
     */
    fun fromUrl(url: String): JupyterConnectionParameters {
      val uri = URI(url.trim())
      val token = uri.query?.split('&')?.firstOrNull { it.startsWith("token=") }?.removePrefix("token=")
      return JupyterConnectionParameters(URI(uri.scheme, uri.authority, uri.path.ifEmpty { "/" }.removeSuffix("/") + "/", null, null).toString(), token)
    }
  }
}
