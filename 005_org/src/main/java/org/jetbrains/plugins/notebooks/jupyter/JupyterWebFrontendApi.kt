package org.jetbrains.plugins.notebooks.jupyter

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage

/**
 * Where a notebook's kernel messages are shown: the notebook's rendered view.
 */
interface JupyterWebFrontendApi {
  fun sendMessageToFrontEnd(message: JupyterMessage)
}
