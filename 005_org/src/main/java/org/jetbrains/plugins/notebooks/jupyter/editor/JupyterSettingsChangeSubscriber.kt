package org.jetbrains.plugins.notebooks.jupyter.editor

import org.jetbrains.plugins.notebooks.jupyter.editor.preview.JupyterPreviewFileEditor
import org.jetbrains.plugins.notebooks.jupyter.editor.preview.JupyterSettingsListener
import org.jetbrains.plugins.notebooks.jupyter.settings.JupyterSettings

/**
 * Shows the editor's preview again when it is to show or hide the sources.
 */
class JupyterSettingsChangeSubscriber(private val editor: JupyterTextEditorWithPreview) : JupyterSettingsListener {
  override fun settingsChanged(before: JupyterSettings, after: JupyterSettings) {
    if (before.showSourcesInPreview != after.showSourcesInPreview) (editor.previewEditor as JupyterPreviewFileEditor).preview.update()
  }
}
