/*
 * Editor actions on a notebook shown as source text, where each cell starts at a "#%%" line. The
 * base class enables an action only when a notebook file is found for the event. It then takes the
 * editor kept on the original file under JUPYTER_EDITOR_KEY, works out the caret's cell index from
 * the marker lines and hands both to a subclass. Subclasses add cells to the notebook, move the
 * caret between cells, or clear every output. Moving the caret reads the marker lines from the
 * document again.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.google.gson.JsonObject
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.DumbAware
import org.jetbrains.plugins.notebooks.core.impl.file.NotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageBuilderBase
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageChannel
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageType
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.createHeader
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.createProtocolSchema
import org.jetbrains.plugins.notebooks.jupyter.editor.JUPYTER_EDITOR_KEY
import org.jetbrains.plugins.notebooks.jupyter.editor.getNotebookFile
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCell

/**
 * An action on the cells of the notebook open in the editor; the current cell is the one the caret is in.
 */
abstract class JupyterCellActionBase(text: String) : AnAction(text), DumbAware {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = getNotebookFile(e) != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    // If either lookup fails, the action does nothing.
    val notebookFile = getNotebookFile(e) ?: return
    val editor = notebookFile.originalFile.getUserData(JUPYTER_EDITOR_KEY)?.editor ?: return
    actionPerformed(notebookFile, editor, currentCellIndex(editor))
  }

  protected abstract fun actionPerformed(notebookFile: NotebookVirtualFile, editor: Editor, cellIndex: Int)

  /**
   * The lines of the source form on which cells start: their "#%%" lines, after -1 where text that is not blank stands
   * above the first of them and so is a cell of its own.
   */
  protected fun cellStartLines(editor: Editor): List<Int> {
    val lines = editor.document.text.lines()
    val markerLines = lines.withIndex().filter { it.value.startsWith(JupyterCell.CELL_MARKER) }.map { it.index }
    // For example, the lines ["import x", "#%%", "a"] give the markers [1]. Because the line above
    // the marker is not blank, the result is [-1, 1], and the leading text counts as cell 0. With
    // no markers, any text that is not blank gives [-1]; blank text gives [].
    return if (lines.take(markerLines.firstOrNull() ?: lines.size).any { it.isNotBlank() }) listOf(-1) + markerLines else markerLines
  }

  /**
   * Moves the caret into the cell, to the line below its "#%%" line.
   */
  protected fun moveCaretToCell(editor: Editor, cellIndex: Int) {
    val startLines = cellStartLines(editor)
    // An index out of range leaves the caret where it is, such as -1 from Select Cell Above on the
    // first cell.
    if (cellIndex !in startLines.indices) return
    editor.caretModel.moveToOffset(editor.document.getLineStartOffset(minOf(startLines[cellIndex] + 1, editor.document.lineCount - 1)))
  }

  private fun currentCellIndex(editor: Editor): Int {
    val caretLine = editor.document.getLineNumber(editor.caretModel.offset)
    return maxOf(cellStartLines(editor).count { it <= caretLine } - 1, 0)
  }
}

class JupyterInsertCellAboveAction : JupyterCellActionBase("Insert Cell Above") {
  override fun actionPerformed(notebookFile: NotebookVirtualFile, editor: Editor, cellIndex: Int) {
    // The index comes from the text, so it is capped at the notebook's cell count before the
    // insert.
    notebookFile.notebook.addCell(notebookFile.notebook.cellBuilder, minOf(cellIndex, notebookFile.notebook.cells.size))
    moveCaretToCell(editor, cellIndex)
  }
}

class JupyterInsertCellBelowAction : JupyterCellActionBase("Insert Cell Below") {
  override fun actionPerformed(notebookFile: NotebookVirtualFile, editor: Editor, cellIndex: Int) {
    // One past the current cell, capped at the cell count, so the new cell may go at the end of
    // the list.
    val index = minOf(cellIndex + 1, notebookFile.notebook.cells.size)
    notebookFile.notebook.addCell(notebookFile.notebook.cellBuilder, index)
    moveCaretToCell(editor, index)
  }
}

class JupyterSelectCellAboveAction : JupyterCellActionBase("Select Cell Above") {
  override fun actionPerformed(notebookFile: NotebookVirtualFile, editor: Editor, cellIndex: Int) {
    moveCaretToCell(editor, cellIndex - 1)
  }
}

class JupyterSelectCellBelowAction : JupyterCellActionBase("Select Cell Below") {
  override fun actionPerformed(notebookFile: NotebookVirtualFile, editor: Editor, cellIndex: Int) {
    moveCaretToCell(editor, cellIndex + 1)
  }
}

/**
 * Clears every cell's outputs, and tells the notebook's view so.
 */
class JupyterClearOutputsAction : JupyterCellActionBase("Clear Outputs") {
  override fun actionPerformed(notebookFile: NotebookVirtualFile, editor: Editor, cellIndex: Int) {
    notebookFile.notebook.cells.forEach { it.outputs.clear() }
    // The model's outputs are already cleared. This CLEAR_OUTPUT message, with wait false, goes to
    // the view only when an editor is kept on the file.
    val message = JupyterMessageBuilderBase(createHeader(null, JupyterMessageType.CLEAR_OUTPUT), JsonObject().apply { addProperty("wait", false) },
                                            JupyterMessageChannel.IOPUB, createProtocolSchema()).build()
    notebookFile.originalFile.getUserData(JUPYTER_EDITOR_KEY)?.sendMessageToFrontEnd(message)
  }
}
