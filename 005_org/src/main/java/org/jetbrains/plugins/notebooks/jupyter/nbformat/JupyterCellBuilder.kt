package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.google.gson.JsonObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * What a new cell is made of; a notebook builds the cell when the builder is handed to it.
 */
class JupyterCellBuilder {
  var type: String = JupyterCell.CODE
  var source: String = ""

  fun build() = JupyterCell(type, source, JsonObject(), CopyOnWriteArrayList())
}
