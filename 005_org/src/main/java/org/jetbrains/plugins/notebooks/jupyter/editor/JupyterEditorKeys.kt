package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.util.Key
import org.jetbrains.plugins.notebooks.core.impl.file.NotebookVirtualFile

/**
 * Set on a notebook file while it is open in the notebook editor: the editor, and the file that its source side shows.
 */
val JUPYTER_EDITOR_KEY = Key.create<JupyterTextEditorWithPreview>("JUPYTER_EDITOR_KEY")
val NOTEBOOK_VIRTUAL_FILE_KEY = Key.create<NotebookVirtualFile>("NOTEBOOK_VIRTUAL_FILE_KEY")

/**
 * The open notebook of the action's file: that file itself, or the one open for a notebook file.
 */
fun getNotebookFile(e: AnActionEvent): NotebookVirtualFile? = when (val file = e.getData(CommonDataKeys.VIRTUAL_FILE)) {
  is NotebookVirtualFile -> file
  else -> file?.getUserData(NOTEBOOK_VIRTUAL_FILE_KEY)
}
