package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import org.jetbrains.plugins.notebooks.core.impl.file.NotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServers

/**
 * The notebook's kernel: shows which one runs its cells, and starts one when there is none.
 */
class JupyterKernelManagementAction : AnAction("No kernel") {
  override fun update(e: AnActionEvent) {
    val notebookFile = getNotebookFile(e)
    e.presentation.isEnabled = notebookFile != null
    e.presentation.text = notebookFile?.session?.kernelSpec?.displayName ?: "No kernel"
  }

  override fun actionPerformed(e: AnActionEvent) {
    getNotebookFile(e)?.let(::getOrStartSession)
  }

  fun showWarning(text: String) {
    Notification("Jupyter", null, "Jupyter kernel", null, text, NotificationType.WARNING, null).notify(null)
  }
}

/**
 * The notebook's session, started on the selected server with the notebook's kernel (else the server's default) when
 * it has none; null, with a warning on the editor's kernel box, when there is no server or it can't start one.
 */
internal fun getOrStartSession(notebookFile: NotebookVirtualFile): JupyterNotebookSession? {
  notebookFile.session?.let { return it }
  val originalFile = notebookFile.originalFile
  val connectionParameters = JupyterServers.getInstance().selectedServer
  if (connectionParameters == null) {
    originalFile.getUserData(JUPYTER_EDITOR_KEY)?.showErrorBalloonForKernelComboBoxAction("Choose a Jupyter server or start one")
    return null
  }
  return try {
    val server = JupyterServers.getInstance().getServer(connectionParameters)
    val kernelName = notebookFile.notebook.kernelSpec?.name ?: server.client.getKernelSpec(null).name
    server.startSession(originalFile.name, kernelName) { originalFile.getUserData(JUPYTER_EDITOR_KEY) }.also {
      notebookFile.session = it
      notebookFile.notebook.kernelSpec = it.kernelSpec
    }
  }
  catch (e: Exception) {
    originalFile.getUserData(JUPYTER_EDITOR_KEY)?.showErrorBalloonForKernelComboBoxAction("Can't start a kernel: ${e.message}")
    null
  }
}

class JupyterInterruptKernelAction : AnAction("Interrupt Kernel") {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = getNotebookFile(e)?.session != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    getNotebookFile(e)?.session?.kernelClient?.interruptKernel()
  }
}

class JupyterRestartKernelAction : AnAction("Restart Kernel") {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = getNotebookFile(e)?.session != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    getNotebookFile(e)?.session?.kernelClient?.restartKernel()
  }
}
