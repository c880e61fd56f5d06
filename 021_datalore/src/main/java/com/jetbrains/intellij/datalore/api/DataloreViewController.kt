/*
 * Builds the publishing server's requests and hands each one to the shared call helper. That
 * helper returns the body of a 2xx answer, null for most other statuses, and throws on 401, 403
 * and 404. Token requests go to /token and notebook requests to /notebooks or /notebooks/{id}.
 * Uploads and content updates send the notebook file as multipart; privacy changes send a
 * URL-encoded form. The caller supplies the HTTP client and closes it.
 */
package com.jetbrains.intellij.datalore.api

import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.intellij.datalore.config.DataloreEndpointConfig
import com.jetbrains.intellij.datalore.models.DatalorePublishingContext
import com.jetbrains.intellij.datalore.models.DatalorePublishingWorkbookResponse
import com.jetbrains.intellij.datalore.models.DataloreUpdatePrivacyContext
import com.jetbrains.intellij.datalore.models.DataloreUpdatePublishingContext
import org.apache.http.client.HttpClient
import org.apache.http.client.methods.HttpDelete
import org.apache.http.client.methods.HttpGet
import org.apache.http.client.methods.HttpPost
import org.apache.http.client.methods.HttpPut
import org.apache.http.client.methods.HttpRequestBase
import org.apache.http.entity.ContentType
import org.apache.http.entity.mime.MultipartEntityBuilder

/**
 * Calls of the publishing server, at DataloreEndpointConfig's publishing URL and port. Calls made with a publishing
 * token send it as a bearer token; the answers are the server's JSON.
 */
object DataloreViewController {
  private fun url(path: String): String =
    DataloreEndpointConfig.getInstance().let { "${it.publishingEndpointUrl}:${it.publishingPort}/publishing$path" }

  /**
   * Sets rather than adds the header, so a second call still leaves one Authorization header; it
   * returns the request as its own type so the chain can go on with apply.
   */
  private fun <T : HttpRequestBase> T.withToken(token: String): T = apply { setHeader("Authorization", "Bearer $token") }

  /**
   * A new publishing token, valid once its owner has confirmed it.
   */
  fun callGetToken(client: HttpClient): String? = client.call(HttpPost(url("/token")))

  /**
   * Same /token path as callGetToken, but a GET that carries the token as a bearer token instead
   * of a bare POST.
   */
  fun callGetTokenStatus(token: String, client: HttpClient): String? = client.call(HttpGet(url("/token")).withToken(token))

  /**
   * A 401 or 403 here reaches the caller as InvalidTokenException, which PublishingSignOutTask
   * catches and ignores.
   */
  fun callRevokeToken(token: String, client: HttpClient): String? = client.call(HttpDelete(url("/token")).withToken(token))

  /**
   * Null when the status is outside 2xx and not 401, 403 or 404; otherwise the body is parsed into
   * the new notebook's meta, and a body without notebookId, link, public or owner makes the
   * parsing fail.
   */
  fun callUpload(context: DatalorePublishingContext, client: HttpClient): DatalorePublishingWorkbookResponse? =
    client.call(HttpPost(url("/notebooks")).withToken(context.token).apply { entity = notebook(context.notebookFile, context.isPublic) })
      ?.let { DatalorePublishingWorkbookResponse.fromString(it) }

  /**
   * Replaces the notebook's content; answers its meta.
   */
  fun callUpdate(context: DataloreUpdatePublishingContext, client: HttpClient): String? =
    client.call(HttpPut(url("/notebooks/${context.notebookId}")).withToken(context.token)
                  .apply { entity = notebook(context.notebookFile, context.isPublic) })

  /**
   * An id the server doesn't know answers 404, so this throws NotExistingNotebookException instead
   * of returning null.
   */
  fun callGetMeta(notebookId: String, token: String, client: HttpClient): String? =
    client.call(HttpGet(url("/notebooks/$notebookId")).withToken(token))

  /**
   * Sends no file, only the form field public=true or public=false.
   */
  fun callUpdatePrivacy(context: DataloreUpdatePrivacyContext, client: HttpClient): String? =
    client.call(HttpPost(url("/notebooks/${context.notebookId}/privacy")).withToken(context.token)
                  .apply { entity = form("public" to context.isPublic.toString()) })

  /**
   * Reads the whole file into memory; the binary part is named file and keeps the file's own name,
   * next to a text part public holding true or false.
   */
  private fun notebook(file: VirtualFile, isPublic: Boolean) = MultipartEntityBuilder.create()
    .addBinaryBody("file", file.contentsToByteArray(), ContentType.APPLICATION_OCTET_STREAM, file.name)
    .addTextBody("public", isPublic.toString())
    .build()
}
