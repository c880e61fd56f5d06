/*
 * Wraps a Jupyter server's HTTP API with one HttpClient. request builds each URL from the base URL
 * and adds the token header when there is a token. It then sends the request synchronously and
 * returns the body as a JSON object. A status outside 2xx becomes an IOException carrying the
 * status and the body. The kernel websocket uses the same client, base URL and token, with the
 * scheme switched to ws.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.net.http.WebSocket
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec

/**
 * A Jupyter server's REST API (kernel specs, sessions, kernels) and its kernels' websocket channels.
 */
class JupyterServerClient(private val connectionParameters: JupyterConnectionParameters) {
  private val httpClient = HttpClient.newHttpClient()

  /**
   * The server's default kernel when name is null.
   */
  fun getKernelSpec(name: String?): JupyterKernelSpec {
    val kernelSpecs = request("GET", "api/kernelspecs", null)
    // A null name falls back to the server's "default" entry.
    val kernelName = name ?: kernelSpecs["default"].asString
    // A name missing from kernelspecs yields null and so raises an IOException.
    val spec = kernelSpecs.getAsJsonObject("kernelspecs").getAsJsonObject(kernelName)?.getAsJsonObject("spec")
               ?: throw IOException("No kernel $kernelName on ${connectionParameters.url}")
    return JupyterKernelSpec(kernelName, spec["display_name"].asString, spec["language"]?.asString)
  }

  /**
   * The new kernel's id and the session's id.
   */
  fun startSession(path: String, kernelName: String): Pair<String, String> {
    val session = request("POST", "api/sessions", JsonObject().apply {
      addProperty("path", path)
      addProperty("name", "")
      addProperty("type", "notebook")
      add("kernel", JsonObject().apply { addProperty("name", kernelName) })
    })
    // The kernel's id comes from the nested kernel object, and the session's id from the top
    // level.
    return session.getAsJsonObject("kernel")["id"].asString to session["id"].asString
  }

  /**
   * Shuts the session's kernel down.
   */
  fun deleteSession(sessionId: String) {
    request("DELETE", "api/sessions/$sessionId", null)
  }

  fun interruptKernel(kernelId: String) {
    request("POST", "api/kernels/$kernelId/interrupt", JsonObject())
  }

  fun restartKernel(kernelId: String) {
    request("POST", "api/kernels/$kernelId/restart", JsonObject())
  }

  fun connectToKernel(kernelId: String, sessionId: String, listener: WebSocket.Listener): WebSocket {
    // Replacing the first "http" turns http into ws and https into wss. The base URL ends in "/",
    // so the path is appended directly.
    val uri = URI(connectionParameters.url.replaceFirst("http", "ws") + "api/kernels/$kernelId/channels?session_id=$sessionId")
    val builder = httpClient.newWebSocketBuilder()
    connectionParameters.token?.let { builder.header("Authorization", "token $it") }
    // join blocks until the handshake completes and throws if it fails.
    return builder.buildAsync(uri, listener).join()
  }

  private fun request(method: String, path: String, body: JsonObject?): JsonObject {
    val request = HttpRequest.newBuilder(URI(connectionParameters.url + path))
      .method(method, body?.let { HttpRequest.BodyPublishers.ofString(it.toString()) } ?: HttpRequest.BodyPublishers.noBody())
    connectionParameters.token?.let { request.header("Authorization", "token $it") }
    val response = httpClient.send(request.build(), HttpResponse.BodyHandlers.ofString())
    if (response.statusCode() !in 200..299) throw IOException("$method ${connectionParameters.url}$path: ${response.statusCode()} ${response.body()}")
    // A blank body gives an empty object instead of a parse error.
    return if (response.body().isBlank()) JsonObject() else JsonParser.parseString(response.body()).asJsonObject
  }
}
