/*
 * Runs a range of code cells in the notebook's session and collects what the kernel sends back as
 * each cell's outputs. runCells gets or starts the session, then clears each code cell's outputs
 * and sends its source with a callback of its own. That callback builds outputs from the kernel's
 * messages and follows its clear_output requests. The subclasses only choose the range: the
 * current cell, all cells, or the cells before or from the current one.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.editor.Editor
import org.jetbrains.plugins.notebooks.core.impl.file.NotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterCellExecutionCallback
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterClearOutputMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageType
import org.jetbrains.plugins.notebooks.jupyter.editor.getOrStartSession
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCell
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook

/**
 * Runs code cells in the notebook's session (started when it has none), in order; each cell's outputs are those of
 * its new run.
 */
abstract class JupyterRunActionBase(text: String) : JupyterCellActionBase(text) {
  protected fun runCells(notebookFile: NotebookVirtualFile, cellIndices: IntRange) {
    // Without a session, nothing runs.
    val session = getOrStartSession(notebookFile) ?: return
    val notebook = notebookFile.notebook
    // Intersecting with the cell indices drops indices out of range. For example, 0 until 0 from
    // Run All Above on the first cell runs nothing.
    for (cell in notebook.cells.slice(cellIndices.intersect(notebook.cells.indices))) {
      if (cell.type != JupyterCell.CODE) continue
      cell.outputs.clear()
      session.execute(cell.source, {}, CellOutputsCallback(notebook, cell))
    }
  }
}

private class CellOutputsCallback(private val notebook: JupyterNotebook, private val cell: JupyterCell) : JupyterCellExecutionCallback {
  private var clearBeforeNextOutput = false

  override fun onMessage(message: JupyterMessage) {
    if (message.header.messageType == JupyterMessageType.CLEAR_OUTPUT) {
      // With wait true, the outputs stay until the next output arrives; otherwise they are cleared
      // at once.
      if (JupyterClearOutputMessage(message).wait) clearBeforeNextOutput = true else cell.outputs.clear()
      return
    }
    // Messages that build no output are skipped and leave a pending clear in place.
    val output = notebook.outputsBuilder.build(message) ?: return
    if (clearBeforeNextOutput) {
      cell.outputs.clear()
      clearBeforeNextOutput = false
    }
    cell.outputs.add(output)
  }

  override fun onFinished() = Unit
}

class JupyterRunCellAction : JupyterRunActionBase("Run Cell") {
  override fun actionPerformed(notebookFile: NotebookVirtualFile, editor: Editor, cellIndex: Int) {
    runCells(notebookFile, cellIndex..cellIndex)
  }
}

class JupyterRunCellSelectBelowAction : JupyterRunActionBase("Run Cell and Select Below") {
  override fun actionPerformed(notebookFile: NotebookVirtualFile, editor: Editor, cellIndex: Int) {
    runCells(notebookFile, cellIndex..cellIndex)
    moveCaretToCell(editor, cellIndex + 1)
  }
}

class JupyterRunAllAction : JupyterRunActionBase("Run All") {
  override fun actionPerformed(notebookFile: NotebookVirtualFile, editor: Editor, cellIndex: Int) {
    runCells(notebookFile, notebookFile.notebook.cells.indices)
  }
}

class JupyterRunAllAboveAction : JupyterRunActionBase("Run All Above") {
  override fun actionPerformed(notebookFile: NotebookVirtualFile, editor: Editor, cellIndex: Int) {
    runCells(notebookFile, 0 until cellIndex)
  }
}

class JupyterRunAllBelowAction : JupyterRunActionBase("Run All Below") {
  override fun actionPerformed(notebookFile: NotebookVirtualFile, editor: Editor, cellIndex: Int) {
    runCells(notebookFile, cellIndex until notebookFile.notebook.cells.size)
  }
}
