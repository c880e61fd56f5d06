package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.lang.Language
import com.jetbrains.python.PythonLanguage
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A notebook read from its nbformat JSON; an empty text is a new notebook with no cells.
 */
class JupyterNotebookImpl(text: String) : JupyterNotebook {
  private val notebookJson: JsonObject = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
  private val cellList = notebookJson.getAsJsonArray("cells")?.map { JupyterCell.fromJson(it.asJsonObject) }.orEmpty().toMutableList()
  private val listeners = CopyOnWriteArrayList<JupyterChangeListener>()

  override val schema = JupyterNotebookSchema(notebookJson["nbformat"]?.asInt ?: 4, notebookJson["nbformat_minor"]?.asInt ?: 5)

  override val metadata: JsonObject = notebookJson.getAsJsonObject("metadata") ?: JsonObject()

  override var stemCell: JupyterCell? = null
    private set

  override val cells: List<JupyterCell>
    get() = cellList

  override val language: Language
    get() = PythonLanguage.INSTANCE

  override var kernelSpec: JupyterKernelSpec?
    get() = metadata.getAsJsonObject("kernelspec")?.let(JupyterKernelSpec::fromJson)
    set(value) {
      if (value == null) metadata.remove("kernelspec") else metadata.add("kernelspec", value.json)
    }

  /**
   * The notebook as nbformat writes it; from format 4.5 on, a cell that has no id yet is given a new one.
   */
  override val json: JsonObject
    get() = JsonObject().apply {
      if (schema.nbformat > 4 || schema.nbformatMinor >= 5) cellList.filter { it.id == null }.forEach { it.id = UUID.randomUUID().toString() }
      add("cells", JsonArray().apply { cellList.forEach { add(it.json) } })
      add("metadata", metadata)
      addProperty("nbformat", schema.nbformat)
      addProperty("nbformat_minor", schema.nbformatMinor)
    }

  override val cellBuilder: JupyterCellBuilder
    get() = JupyterCellBuilder()

  override val outputsBuilder = JupyterOutputsBuilder()

  override fun setStemCell(builder: JupyterCellBuilder) {
    stemCell = builder.build()
  }

  override fun removeStemCell() {
    stemCell = null
  }

  override fun addCell(builder: JupyterCellBuilder, index: Int) {
    val cell = builder.build()
    cellList.add(index, cell)
    fireEvent(CellAdded(this, cell, index))
  }

  override fun removeCell(index: Int) {
    cellList.removeAt(index)
    fireEvent(CellRemoved(this, index))
  }

  override fun asSource(): CharSequence = cellList.joinToString("") { it.asSource() }

  /**
   * Takes the cells of a source form as [asSource] writes it: a "#%%" line starts a cell, of the type it names where
   * that is one [asSource] writes (else code), and text before the first such line is a code cell. A cell whose type
   * and source are unchanged keeps its metadata and outputs wherever it moved; between the same unchanged cells, the
   * edited cells keep theirs too (in order, where the type is the same) and take the new source. Other cells are new.
   */
  fun setSource(text: String) {
    val markers = Regex("^${JupyterCell.CELL_MARKER}(.*)$", RegexOption.MULTILINE).findAll(text).toList()
    val parsed = mutableListOf<Pair<String, String>>()
    val beforeFirst = text.substring(0, markers.firstOrNull()?.range?.first ?: text.length)
    if (beforeFirst.isNotBlank()) parsed.add(JupyterCell.CODE to beforeFirst.removeSuffix("\n"))
    for ((i, marker) in markers.withIndex()) {
      val start = minOf(marker.range.last + 2, text.length)
      val end = if (i + 1 < markers.size) markers[i + 1].range.first else text.length
      val type = marker.groupValues[1].trim().takeIf { it == "markdown" || it == "raw" } ?: JupyterCell.CODE
      parsed.add(type to text.substring(start, maxOf(start, end)).removeSuffix("\n"))
    }
    val unmatched = cellList.toMutableList()
    val kept = parsed.map { (type, source) ->
      unmatched.firstOrNull { it.type == type && it.source == source }?.also(unmatched::remove)
    }
    val edited = unmatched.groupByTo(HashMap()) { cell -> cellList.subList(0, cellList.indexOf(cell)).lastOrNull { it !in unmatched } }
    cellList.clear()
    var unchangedAbove: JupyterCell? = null
    for ((index, cell) in parsed.withIndex()) {
      val old = kept[index] ?: edited[unchangedAbove]?.removeFirstOrNull()?.takeIf { it.type == cell.first }?.also { it.source = cell.second }
      unchangedAbove = kept[index] ?: unchangedAbove
      cellList.add(old ?: JupyterCell(cell.first, cell.second, JsonObject(), CopyOnWriteArrayList()))
    }
  }

  override fun asJson(): CharSequence = GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(json)

  override fun addJupyterChangeListener(jupyterChangeListener: JupyterChangeListener) {
    listeners.add(jupyterChangeListener)
  }

  override fun getJupyterChangeListeners(): List<JupyterChangeListener> = listeners

  override fun removeJupyterChangeListener(jupyterChangeListener: JupyterChangeListener) {
    listeners.remove(jupyterChangeListener)
  }

  override fun removeAllJupyterChangeListeners() {
    listeners.clear()
  }

  private fun fireEvent(event: JupyterEvent) {
    listeners.forEach { it.onChange(event) }
  }
}
