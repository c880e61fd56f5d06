package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One cell of a notebook: its type ("code", "markdown" or "raw"), its source (which editing its source form changes),
 * for code, the outputs of its last run (which a kernel's answers add to while the view reads them), and its id where
 * the notebook's format has cell ids.
 */
class JupyterCell(
  val type: String,
  var source: String,
  override val metadata: JsonObject,
  val outputs: MutableList<JsonObject>,
  var id: String? = null,
) : JupyterMetadataAware {

  private var executionCount: JsonElement = JsonNull.INSTANCE

  val json: JsonObject
    get() = JsonObject().apply {
      if (id != null) addProperty("id", id)
      addProperty("cell_type", type)
      add("metadata", metadata)
      addProperty("source", source)
      if (type == CODE) {
        add("execution_count", executionCount)
        add("outputs", JsonArray().apply { outputs.forEach(::add) })
      }
    }

  /**
   * The cell in a notebook's source form: a "#%%" line (with the type for other than code), then its source.
   */
  fun asSource(): String = (if (type == CODE) "$CELL_MARKER\n" else "$CELL_MARKER $type\n") + source + "\n"

  companion object {
    const val CODE = "code"
    const val CELL_MARKER = "#%%"

    /**
     * A cell as nbformat writes it; its source is one string or a list of lines.
     */
    fun fromJson(json: JsonObject): JupyterCell {
      val source = json["source"]
      return JupyterCell(
        json["cell_type"].asString,
        if (source is JsonArray) source.joinToString("") { it.asString } else source?.asString ?: "",
        json.getAsJsonObject("metadata") ?: JsonObject(),
        CopyOnWriteArrayList(json.getAsJsonArray("outputs")?.map { it.asJsonObject }.orEmpty()),
        json["id"]?.asString).also { it.executionCount = json["execution_count"] ?: JsonNull.INSTANCE }
    }
  }
}
