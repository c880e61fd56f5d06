package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.ui.Messages
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServers

/**
 * The server that notebooks run on: shows it, and asks for another by the URL that a server prints when it starts.
 */
class JupyterServerChooserAction : AnAction("No Jupyter server") {
  override fun update(e: AnActionEvent) {
    e.presentation.text = JupyterServers.getInstance().selectedServer?.url ?: "No Jupyter server"
  }

  override fun actionPerformed(e: AnActionEvent) {
    val url = Messages.showInputDialog(e.project, "Server URL with its token (http://host:port/?token=…)", "Jupyter Server", null) ?: return
    JupyterServers.getInstance().selectedServer = JupyterConnectionParameters.fromUrl(url)
  }
}
