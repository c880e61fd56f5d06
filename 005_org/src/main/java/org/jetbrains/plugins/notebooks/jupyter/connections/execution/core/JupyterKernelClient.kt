/*
 * Client for one kernel's websocket channels. Each request sent with a callback is kept under its
 * message id. Incoming frames are joined, parsed and dispatched by parent id to that callback, and
 * a request is removed and finished once both a shell message and an idle status have come. Every
 * IOPUB message also goes to the front end, whether or not a request waits for it. Sends are
 * serialized on the websocket.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import com.intellij.openapi.diagnostic.Logger
import java.net.http.WebSocket
import java.util.concurrent.CompletionStage
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.plugins.notebooks.jupyter.JupyterWebFrontendApi
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterExecuteRequestMessageBuilder
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageChannel
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageType
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.createProtocolSchema

/**
 * Talks to one kernel over the server's websocket: sends requests, hands what answers a request to its callback,
 * and every message the kernel publishes to the front end.
 */
class JupyterKernelClient(
  private val jupyterServer: JupyterServer,
  private val kernelId: String,
  private val sessionId: String,
  private val frontEnd: JupyterWebFrontendApi,
) {
  private val schema = createProtocolSchema()
  private val requests = ConcurrentHashMap<String, Request>()
  /**
   * Connects during construction; schema and requests are declared above, so they are set before
   * the listener can use them.
   */
  private val webSocket: WebSocket = jupyterServer.client.connectToKernel(kernelId, sessionId, MessageListener())

  /**
   * A request is answered when its reply has come and the kernel is idle after it.
   */
  private class Request(val callback: JupyterCellExecutionCallback) {
    var replied = false
    var idle = false
  }

  fun execute(code: String, sessionId: String, onMessageCreated: (String) -> Unit, callback: JupyterCellExecutionCallback, silent: Boolean) {
    val message = JupyterExecuteRequestMessageBuilder(code, silent, sessionId, schema).build()
    onMessageCreated(message.header.msgId)
    sendMessage(message, callback)
  }

  fun sendMessage(message: JupyterMessage, callback: JupyterCellExecutionCallback?) {
    // The request is registered before the send, so a reply that comes back quickly still finds
    // its callback.
    if (callback != null) requests[message.header.msgId] = Request(callback)
    // Java's WebSocket rejects a send while an earlier one is still pending, so the lock and join
    // keep sends one after another.
    synchronized(webSocket) {
      webSocket.sendText(message.schema.toJson(message), true).join()
    }
  }

  fun stopListeningMessageReply(messageId: String) {
    requests.remove(messageId)
  }

  fun interruptKernel() = jupyterServer.client.interruptKernel(kernelId)

  fun restartKernel() = jupyterServer.client.restartKernel(kernelId)

  /**
   * Closes the channels and deletes the session on the server, which shuts the kernel down.
   */
  fun deleteSession() {
    // Pending callbacks are dropped without onFinished.
    requests.clear()
    try {
      synchronized(webSocket) {
        webSocket.sendClose(WebSocket.NORMAL_CLOSURE, "").join()
      }
    }
    catch (e: RuntimeException) {
      LOG.warn(e)
    }
    jupyterServer.client.deleteSession(sessionId)
  }

  private fun receive(message: JupyterMessage) {
    val parentId = message.parentMessageId
    val request = parentId?.let { requests[it] }
    if (request != null) {
      request.callback.onMessage(message)
      if (message.channel == JupyterMessageChannel.SHELL) request.replied = true
      if (message.header.messageType == JupyterMessageType.STATUS && message.messageContent["execution_state"]?.asString == "idle") {
        request.idle = true
      }
      // The request finishes in either order, whether the reply or the idle status comes first.
      // Because onFinished runs only when remove finds the entry, it runs at most once per
      // request.
      if (request.replied && request.idle && requests.remove(parentId) != null) request.callback.onFinished()
    }
    if (message.channel == JupyterMessageChannel.IOPUB) frontEnd.sendMessageToFrontEnd(message)
  }

  private inner class MessageListener : WebSocket.Listener {
    private val text = StringBuilder()

    override fun onText(webSocket: WebSocket, data: CharSequence, last: Boolean): CompletionStage<*>? {
      text.append(data)
      // A message may span several frames, so the text builds up until the last one arrives.
      if (last) {
        try {
          schema.fromJson(text.toString())?.let(::receive)
        }
        catch (e: RuntimeException) {
          // A message that fails to parse or to be handled is logged and skipped, and the buffer
          // is still reset.
          LOG.warn(e)
        }
        text.setLength(0)
      }
      // Asks for the next frame; without this request, the listener receives nothing more.
      webSocket.request(1)
      return null
    }

    override fun onError(webSocket: WebSocket, error: Throwable) {
      LOG.warn(error)
    }
  }

  private companion object {
    val LOG = Logger.getInstance(JupyterKernelClient::class.java)
  }
}
