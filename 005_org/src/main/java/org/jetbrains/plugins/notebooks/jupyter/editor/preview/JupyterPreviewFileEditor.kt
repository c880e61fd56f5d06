/*
 * Wraps a JupyterPreview as a file editor tab named "Output" that shows the preview's component
 * and gives it focus. The editor keeps no state, never reports changes and is always valid, so
 * most of its FileEditor methods do nothing. Disposing the editor disposes the preview through
 * Disposer, and messages for the web frontend are passed straight to the preview.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.preview

import com.intellij.codeHighlighting.BackgroundEditorHighlighter
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorLocation
import com.intellij.openapi.fileEditor.FileEditorState
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import java.beans.PropertyChangeListener
import org.jetbrains.plugins.notebooks.jupyter.JupyterWebFrontendApi
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage

class JupyterPreviewFileEditor(val preview: JupyterPreview) : FileEditor, JupyterWebFrontendApi {

  override fun getComponent() = preview.getJComponent()

  override fun getPreferredFocusedComponent() = preview.getJComponent()

  override fun getName() = "Output"

  /**
   * State restore is ignored because the preview has no editor state to apply.
   */
  override fun setState(state: FileEditorState) = Unit

  /**
   * Never reports unsaved changes, so closing this tab never asks to save.
   */
  override fun isModified() = false

  override fun isValid() = true

  override fun selectNotify() = Unit

  override fun addPropertyChangeListener(listener: PropertyChangeListener) = Unit

  // User data is not stored by this editor.
  override fun <T : Any?> getUserData(key: Key<T>): T? = null

  /**
   * Values put here are dropped, so getUserData always returns null for any key.
   */
  override fun <T : Any?> putUserData(key: Key<T>, value: T?) = Unit

  override fun deselectNotify() = Unit

  override fun removePropertyChangeListener(listener: PropertyChangeListener) = Unit

  override fun getCurrentLocation(): FileEditorLocation? = null

  override fun getBackgroundHighlighter(): BackgroundEditorHighlighter? = null

  /**
   * Disposer.dispose runs the preview's own dispose logic, so the preview should not be disposed
   * again elsewhere.
   */
  override fun dispose() {
    Disposer.dispose(preview)
  }

  override fun sendMessageToFrontEnd(message: JupyterMessage) {
    preview.sendMessageToFrontEnd(message)
  }

}
