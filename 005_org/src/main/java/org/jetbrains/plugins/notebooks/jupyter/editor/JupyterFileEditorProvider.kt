/*
 * Opens .ipynb files in the notebook editor. It wraps the file in a NotebookVirtualFile, builds a
 * text editor on the wrapper for the source side and a preview of its notebook, and joins the two.
 * The editor and the wrapper are stored on the original file, where getNotebookFile and
 * getOrStartSession read them back.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.TextEditorProvider
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.NotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.editor.preview.JupyterPreview
import org.jetbrains.plugins.notebooks.jupyter.editor.preview.JupyterPreviewFileEditor

/**
 * Opens a .ipynb file in the notebook editor: its cells as source beside their preview.
 */
class JupyterFileEditorProvider : FileEditorProvider, DumbAware {
  /**
   * The match is case-sensitive, so a file ending in .IPYNB is not taken.
   */
  override fun accept(project: Project, file: VirtualFile) = file.extension == "ipynb"

  override fun createEditor(project: Project, file: VirtualFile): FileEditor {
    val notebookFile = NotebookVirtualFile(file)
    val sourceEditor = TextEditorProvider.getInstance().createEditor(project, notebookFile) as TextEditor
    val editor = JupyterTextEditorWithPreview(project, file.path, sourceEditor, JupyterPreviewFileEditor(JupyterPreview(notebookFile.notebook)), "Jupyter")
    // Each new editor replaces the values that an earlier one left on the file.
    file.putUserData(JUPYTER_EDITOR_KEY, editor)
    file.putUserData(NOTEBOOK_VIRTUAL_FILE_KEY, notebookFile)
    return editor
  }

  override fun getEditorTypeId() = "jupyter-editor"
}
