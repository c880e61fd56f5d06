package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import org.jetbrains.plugins.notebooks.jupyter.JupyterWebFrontendApi
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters

class JupyterServer(val connectionParameters: JupyterConnectionParameters) {
  val client = JupyterServerClient(connectionParameters)

  /**
   * Starts a kernel for the notebook at path (relative to the server's root) and a session that runs its code; its
   * messages to show go to what frontEndProducer gives at the time.
   */
  fun startSession(path: String, kernelName: String, frontEndProducer: () -> JupyterWebFrontendApi?): JupyterNotebookSession {
    val (kernelId, sessionId) = client.startSession(path, kernelName)
    return JupyterNotebookSessionImpl(connectionParameters, kernelName, kernelId, sessionId, frontEndProducer)
  }
}
