package org.jetbrains.plugins.notebooks.core.impl.file

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebookImpl

/**
 * A notebook file as the editor shows it: its cells in source form, written again when cells are added or removed;
 * with the session its cells run in. What is typed into the source form becomes the notebook's cells, and saving it
 * writes the notebook to its file.
 */
class NotebookVirtualFile(val originalFile: VirtualFile) : VirtualFile() {
  private val notebookImpl = JupyterNotebookImpl(String(originalFile.contentsToByteArray(), Charsets.UTF_8))

  /**
   * The notebook, with the cells that the source form holds now.
   */
  val notebook: JupyterNotebook
    get() {
      val text = FileDocumentManager.getInstance().getDocument(this).text
      if (text != notebookImpl.asSource().toString()) notebookImpl.setSource(text)
      return notebookImpl
    }

  @Volatile
  var session: JupyterNotebookSession? = null

  init {
    notebookImpl.addJupyterChangeListener {
      ApplicationManager.getApplication().runWriteAction {
        FileDocumentManager.getInstance().getDocument(this).setText(notebookImpl.asSource())
      }
    }
  }

  override fun getName(): String = originalFile.name

  override fun getPath(): String = originalFile.path

  override fun isDirectory() = false

  override fun isValid() = originalFile.isValid

  override fun contentsToByteArray(): ByteArray = notebookImpl.asSource().toString().toByteArray(Charsets.UTF_8)

  /**
   * The source form, saved: the notebook takes its cells and is written to the notebook file as nbformat JSON.
   */
  override fun setBinaryContent(content: ByteArray) {
    notebookImpl.setSource(String(content, Charsets.UTF_8))
    originalFile.setBinaryContent(notebookImpl.asJson().toString().toByteArray(Charsets.UTF_8))
  }
}
