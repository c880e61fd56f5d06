package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.google.gson.JsonObject

/**
 * The kernel a notebook runs on, as its metadata and a server's kernel list name it.
 */
data class JupyterKernelSpec(val name: String, val displayName: String, val language: String?) {
  val json: JsonObject
    get() = JsonObject().apply {
      addProperty("name", name)
      addProperty("display_name", displayName)
      addProperty("language", language)
    }

  companion object {
    fun fromJson(json: JsonObject) =
      JupyterKernelSpec(json["name"].asString, (json["display_name"] ?: json["name"]).asString, json["language"]?.asString)
  }
}
