/*
 * Defines a notebook model with its schema, an optional stem cell, ordered cells, language, kernel
 * spec and JSON form. Cells are added from builders at an index, and removed by index. Callers
 * register change listeners and later remove them one at a time or all at once.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.google.gson.JsonObject
import com.intellij.lang.Language

interface JupyterNotebook : JupyterMetadataAware {
  val schema: JupyterNotebookSchema

  val stemCell: JupyterCell?

  val cells: List<JupyterCell>

  val language: Language

  var kernelSpec: JupyterKernelSpec?

  val json: JsonObject

  val cellBuilder: JupyterCellBuilder

  val outputsBuilder: JupyterOutputsBuilder

  fun setStemCell(builder: JupyterCellBuilder)

  fun removeStemCell()

  fun addCell(builder: JupyterCellBuilder, index: Int)

  fun removeCell(index: Int)

  fun asSource(): CharSequence

  fun asJson(): CharSequence

  fun addJupyterChangeListener(jupyterChangeListener: JupyterChangeListener)

  fun getJupyterChangeListeners(): List<JupyterChangeListener>

  fun removeJupyterChangeListener(jupyterChangeListener: JupyterChangeListener)

  fun removeAllJupyterChangeListeners()
}
