package org.jetbrains.plugins.notebooks.core.impl.file

import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebookImpl

/**
 * A notebook file as the editor shows it: its cells in source form, written again when cells are added or removed;
 * with the session its cells run in.
 */
class NotebookVirtualFile(val originalFile: VirtualFile) : VirtualFile() {
  val notebook: JupyterNotebook = JupyterNotebookImpl(String(originalFile.contentsToByteArray(), Charsets.UTF_8))

  @Volatile
  var session: JupyterNotebookSession? = null

  init {
    notebook.addJupyterChangeListener {
      FileDocumentManager.getInstance().getDocument(this).setText(notebook.asSource())
    }
  }

  override fun getName(): String = originalFile.name

  override fun getPath(): String = originalFile.path

  override fun isDirectory() = false

  override fun contentsToByteArray(): ByteArray = notebook.asSource().toString().toByteArray(Charsets.UTF_8)
}
