/*
 * Wraps one Jupyter kernel session: it resolves the server, builds a kernel client bound to the
 * kernel and session ids, and loads the kernel spec once at construction. Execute and send calls
 * go straight to the kernel client. sendMessageOnPooledThread instead queues the send on a
 * one-thread pool, so queued sends run in submission order. Front-end messages go to whatever the
 * producer returns at call time. deleteSession deletes the session on the client, then shuts the
 * pool down, after which pooled sends are skipped.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.concurrency.AppExecutorUtil
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import org.jetbrains.plugins.notebooks.jupyter.JupyterWebFrontendApi
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec

internal class JupyterNotebookSessionImpl
  private constructor(
    override val jupyterServer: JupyterServer,
    override val kernelName: String,
    private val kernelId: String,
    override val sessionId: String,
    private val frontEndProducer: () -> JupyterWebFrontendApi?,
  ) : JupyterNotebookSession, JupyterWebFrontendApi {
  // A bound of 1 means queued tasks run one at a time, in the order they were submitted.
  val executor: ExecutorService = AppExecutorUtil.createBoundedApplicationPoolExecutor("Jupyter", 1)

  // This session is passed as the client's front-end sink, so the client's front-end messages
  // reach the producer through sendMessageToFrontEnd.
  override val kernelClient: JupyterKernelClient = JupyterKernelClient(jupyterServer, kernelId, sessionId, this)
  override val kernelSpec: JupyterKernelSpec = jupyterServer.client.getKernelSpec(kernelName)

  // Looks up the shared server for the connection parameters before delegating to the primary
  // constructor.
  constructor(
    connectionParameters: JupyterConnectionParameters,
    kernelName: String,
    kernelId: String,
    sessionId: String,
    frontEndProducer: () -> JupyterWebFrontendApi?
  ) : this(JupyterServers.getInstance().getServer(connectionParameters), kernelName, kernelId, sessionId, frontEndProducer)

  override fun execute(code: String, onMessageCreated: (String) -> Unit, callback: JupyterCellExecutionCallback, silent: Boolean) {
    kernelClient.execute(code, sessionId, onMessageCreated, callback, silent)
  }

  @Deprecated("Should be encapsulated")
  override fun sendMessage(message: JupyterMessage, callback: JupyterCellExecutionCallback?) {
    kernelClient.sendMessage(message, callback)
  }

  override fun stopListeningMessageReply(messageId: String) {
    kernelClient.stopListeningMessageReply(messageId)
  }

  override fun deleteSession() {
    kernelClient.deleteSession()
    // Tasks already queued still run after shutdown, but new submissions are refused.
    executor.shutdown()
  }

  override fun sendMessageOnPooledThread(message: JupyterMessage, callback: JupyterCellExecutionCallback?) {
    // Shutdown can still happen between this check and execute, so the rejection is caught and
    // only logged as a warning.
    if (!executor.isShutdown) {
      try {
        executor.execute { sendMessage(message, callback) }
      } catch (ex: RejectedExecutionException) {
        Logger.getInstance(JupyterNotebookSession::class.java).warn(ex)
      }
    }
  }

  override fun sendMessageToFrontEnd(message: JupyterMessage) {
    // If the producer returns null, the message is dropped.
    frontEndProducer()?.sendMessageToFrontEnd(message)
  }
}
