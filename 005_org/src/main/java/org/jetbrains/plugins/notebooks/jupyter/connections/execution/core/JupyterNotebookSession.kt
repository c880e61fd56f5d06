package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec

/**
 * A notebook's session on a Jupyter server: the kernel it runs its cells on.
 */
interface JupyterNotebookSession {
  val jupyterServer: JupyterServer
  val kernelName: String
  val sessionId: String
  val kernelClient: JupyterKernelClient
  val kernelSpec: JupyterKernelSpec

  /**
   * onMessageCreated gets the id of the execute request before it is sent.
   */
  fun execute(code: String, onMessageCreated: (String) -> Unit, callback: JupyterCellExecutionCallback, silent: Boolean = false)

  @Deprecated("Should be encapsulated")
  fun sendMessage(message: JupyterMessage, callback: JupyterCellExecutionCallback?)

  fun stopListeningMessageReply(messageId: String)

  fun deleteSession()

  fun sendMessageOnPooledThread(message: JupyterMessage, callback: JupyterCellExecutionCallback?)
}
