package com.jetbrains.intellij.datalore.api

import com.jetbrains.intellij.datalore.config.DataloreEndpointConfig
import org.apache.http.client.HttpClient
import org.apache.http.client.entity.UrlEncodedFormEntity
import org.apache.http.client.methods.HttpPost
import org.apache.http.client.methods.HttpUriRequest
import org.apache.http.impl.client.HttpClients
import org.apache.http.message.BasicNameValuePair
import org.apache.http.util.EntityUtils
import java.nio.charset.StandardCharsets

/**
 * The server rejected the token (401 or 403).
 */
class InvalidTokenException(message: String) : RuntimeException(message)

/**
 * The server has no notebook under the id (404).
 */
class NotExistingNotebookException(message: String) : RuntimeException(message)

/**
 * Sends the request and answers the body of a 2xx response, null for any other status but these: 401 and 403 throw
 * [InvalidTokenException], 404 [NotExistingNotebookException].
 */
internal fun HttpClient.call(request: HttpUriRequest): String? = execute(request) { response ->
  val body = response.entity?.let { EntityUtils.toString(it, StandardCharsets.UTF_8) }
  when (val status = response.statusLine.statusCode) {
    401, 403 -> throw InvalidTokenException("${request.method} ${request.uri}: $status $body")
    404 -> throw NotExistingNotebookException("${request.method} ${request.uri}: $status $body")
    in 200..299 -> body
    else -> null
  }
}

internal fun form(vararg fields: Pair<String, String>) =
  UrlEncodedFormEntity(fields.map { BasicNameValuePair(it.first, it.second) }, StandardCharsets.UTF_8)

/**
 * Calls of the main server, at DataloreEndpointConfig's endpoint URL and port.
 */
object DataloreController {
  /**
   * The API token for the e-mail, as the server's JSON answer.
   */
  fun callApiToken(email: String): String? = HttpClients.createDefault().use { client ->
    val config = DataloreEndpointConfig.getInstance()
    client.call(HttpPost("${config.endpointUrl}:${config.endpointPort}/api/token").apply { entity = form("email" to email) })
  }
}
