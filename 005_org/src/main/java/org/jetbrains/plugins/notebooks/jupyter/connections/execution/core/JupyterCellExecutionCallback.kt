package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage

/**
 * Told what a kernel answers to one request.
 */
interface JupyterCellExecutionCallback {
  /**
   * Each message that answers the request: its outputs, its status and its reply.
   */
  fun onMessage(message: JupyterMessage)

  /**
   * The kernel has replied and is idle again: nothing more comes for the request.
   */
  fun onFinished()
}
