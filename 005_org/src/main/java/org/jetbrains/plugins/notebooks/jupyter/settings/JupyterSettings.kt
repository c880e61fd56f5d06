package org.jetbrains.plugins.notebooks.jupyter.settings

import com.intellij.openapi.application.ApplicationManager

/**
 * How notebook editors sync their source and preview, and whether the preview shows code cells' sources.
 */
data class JupyterSettings(
  var autoscrollFromSource: Boolean = false,
  var autoscrollToSource: Boolean = false,
  var showSourcesInPreview: Boolean = true,
) {
  companion object {
    @JvmStatic
    fun getInstance(): JupyterSettings = ApplicationManager.getApplication().getService(JupyterSettings::class.java)
  }
}
