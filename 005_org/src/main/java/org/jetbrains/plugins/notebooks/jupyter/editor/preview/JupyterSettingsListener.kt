/*
 * A message bus topic and its listener, through which a settings change is announced with the
 * settings before and after it.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.preview

import com.intellij.util.messages.Topic
import org.jetbrains.plugins.notebooks.jupyter.settings.JupyterSettings

interface JupyterSettingsListener {
  fun settingsChanged(before: JupyterSettings, after: JupyterSettings)
}

val JUPYTER_SETTINGS_TOPIC = Topic("Jupyter settings", JupyterSettingsListener::class.java)
