/*
 * Cells and notebooks implement this to expose their nbformat metadata object.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.google.gson.JsonObject

interface JupyterMetadataAware {
  val metadata: JsonObject
}
