/*
 * Combines a text editor for the notebook source with a preview editor, sending TextEditor queries
 * to the source side and frontend messages to the preview side. The left toolbar holds a popup of
 * cell, debug and server actions, then run-all, interrupt and restart actions, the children of the
 * registered "JupyterFileActions" group, and finally the server and kernel choosers. The right
 * toolbar holds a trust checkbox and three toggles for autoscrolling and showing sources in the
 * preview. Each toggle copies the global settings, changes one flag and publishes the old and new
 * settings on the application message bus. This editor subscribes to that bus for as long as it
 * lives.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.ToggleAction
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.TextEditorWithPreview
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable
import org.jetbrains.plugins.notebooks.core.impl.file.NotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterWebFrontendApi
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterClearOutputsAction
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterConfigureShortcutsAction
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterInsertCellAboveAction
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterInsertCellBelowAction
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterRunAllAboveAction
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterRunAllAction
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterRunAllBelowAction
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterRunCellAction
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterRunCellSelectBelowAction
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterSelectCellAboveAction
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterSelectCellBelowAction
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.debugger.JupyterDebugAction
import org.jetbrains.plugins.notebooks.jupyter.editor.preview.JupyterPreviewFileEditor
import org.jetbrains.plugins.notebooks.jupyter.editor.preview.JUPYTER_SETTINGS_TOPIC
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterStartServerAction
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterStopServerAction
import org.jetbrains.plugins.notebooks.jupyter.settings.JupyterSettings
import org.jetbrains.plugins.notebooks.jupyter.trust.JupyterTrustManager

/**
 * Links together a [sourceEditor] and a [previewFileEditor] in one editor.
 */
class JupyterTextEditorWithPreview(
    private val project: Project,
    private val fullFilePath: String,
    val sourceEditor: TextEditor,
    private val previewFileEditor: JupyterPreviewFileEditor,
    editorName: String,
) : TextEditorWithPreview(sourceEditor, previewFileEditor, editorName),
    TextEditor,
    JupyterWebFrontendApi {

  /**
   * Passes the text to the same kernel action instance that createLeftToolbarActionGroup puts in
   * the toolbar.
   */
  fun showErrorBalloonForKernelComboBoxAction(text: String) {
    kernelComboBoxAction.showWarning(text);
  }

  /**
   * Kept as one field so that a warning reaches the exact action shown in the toolbar, not a new
   * copy of it.
   */
  private val kernelComboBoxAction = JupyterKernelManagementAction()

  override fun createLeftToolbarActionGroup(): ActionGroup {

    return DefaultActionGroup(
        createJupyterActionsPopup(),
        JupyterRunAllAction(),
        JupyterInterruptKernelAction(),
        JupyterRestartKernelAction(),
        Separator.create()).apply {
      // The file actions land after the leading separator and before the server and kernel
      // choosers.
      addJupyterFileActions(this)
      addAll(JupyterServerChooserAction(), kernelComboBoxAction)
    }
  }

  private fun addJupyterFileActions(group: DefaultActionGroup) {
    // Requires an action group registered under this id; if none is registered, or the action is
    // not a group, the cast throws.
    val action = ActionManager.getInstance().getAction("JupyterFileActions") as ActionGroup
    val jupyterFileActions = action.getChildren(null)
    // An empty group adds nothing, not even a separator, so no extra separator appears before the
    // choosers.
    if (jupyterFileActions.isNotEmpty()) {
      group.addAll(*jupyterFileActions, Separator.create())
    }
  }

  private fun createJupyterActionsPopup(): ActionGroup {
    return DefaultActionGroup(
        JupyterRunCellAction(),
        JupyterRunAllAboveAction(),
        JupyterRunAllBelowAction(),
        JupyterRunCellSelectBelowAction(),
        JupyterDebugAction(),
        Separator.create(),
        JupyterInsertCellAboveAction(),
        JupyterInsertCellBelowAction(),
        Separator.create(),
        JupyterSelectCellAboveAction(),
        JupyterSelectCellBelowAction(),
        Separator.create(),
        JupyterClearOutputsAction(),
        Separator.create(),
        JupyterStartServerAction(),
        JupyterStopServerAction(),
        Separator.create(),
        JupyterConfigureShortcutsAction()
    ).apply {
      // These settings turn the whole group into a single popup button with the bulb icon, instead
      // of a row of separate toolbar items.
      templatePresentation.text = "Jupyter Actions"
      templatePresentation.icon = AllIcons.Actions.IntentionBulb
      this.isPopup = true
    }
  }

  private fun createScrollingSyncActionGroup(): ActionGroup {
    return DefaultActionGroup(
        object : ToggleAction("Autoscroll from Source", "Autoscroll from Source", AllIcons.General.AutoscrollFromSource) {
          override fun isSelected(e: AnActionEvent) = JupyterSettings.getInstance().autoscrollFromSource
          override fun setSelected(e: AnActionEvent, state: Boolean) {
            // The copy is taken before the change so that listeners get the old values; without
            // it, before and after would both be the live singleton.
            val before = JupyterSettings.getInstance().copy()
            JupyterSettings.getInstance().autoscrollFromSource = state
            settingsChanged(before)
          }
        },
        object : ToggleAction("Autoscroll to Source", "Autoscroll to Source", AllIcons.General.AutoscrollToSource) {
          override fun isSelected(e: AnActionEvent) = JupyterSettings.getInstance().autoscrollToSource
          override fun setSelected(e: AnActionEvent, state: Boolean) {
            val before = JupyterSettings.getInstance().copy()
            JupyterSettings.getInstance().autoscrollToSource = state
            settingsChanged(before)
          }
        },
        object : ToggleAction("Show Sources in Preview", "Show Sources in Preview", AllIcons.Actions.ShowCode) {
          override fun isSelected(e: AnActionEvent) = JupyterSettings.getInstance().showSourcesInPreview
          override fun setSelected(e: AnActionEvent, state: Boolean) {
            val before = JupyterSettings.getInstance().copy()
            JupyterSettings.getInstance().showSourcesInPreview = state
            settingsChanged(before)
          }
        },
    )
  }

  override fun createRightToolbarActionGroup(): ActionGroup? {
    // trustView may be null, and JupyterTrustAction.create then returns its always-untrusted
    // fallback.
    val trustView = JupyterTrustManager.getTrustManager(project).asFileSpecificView(fullFilePath)
    return DefaultActionGroup(
        JupyterTrustAction.create(trustView),
        createScrollingSyncActionGroup(),
    )
  }

  /**
   * after defaults to the live singleton, so listeners compare the copied snapshot with the
   * current state. syncPublisher calls the subscribers on the calling thread, including this
   * editor's own subscriber.
   */
  private fun settingsChanged(before: JupyterSettings, after: JupyterSettings = JupyterSettings.getInstance()) {
    ApplicationManager.getApplication().messageBus.syncPublisher(JUPYTER_SETTINGS_TOPIC)
        .settingsChanged(before, after)
  }

  // region [TextEditor] interface.

  override fun canNavigateTo(navigatable: Navigatable) = sourceEditor.canNavigateTo(navigatable)

  /**
   * All of these TextEditor queries resolve against the source editor, so navigation, the Editor
   * and the file always come from the text side, never from the preview.
   */
  override fun navigateTo(navigatable: Navigatable) = sourceEditor.navigateTo(navigatable)

  override fun getEditor(): Editor = sourceEditor.editor

  override fun getFile(): VirtualFile? = sourceEditor.file

  // endregion

  private fun clearJupyterData(originalFile: VirtualFile) {
    // The notebook key is removed only together with the editor key, and only while the file still
    // carries the editor key.
    if (originalFile.getUserData(JUPYTER_EDITOR_KEY) != null) {
      originalFile.putUserData(JUPYTER_EDITOR_KEY, null)
      originalFile.putUserData(NOTEBOOK_VIRTUAL_FILE_KEY, null)
    }
  }

  override fun dispose() {
    // Only a NotebookVirtualFile source triggers cleanup, and the cleanup targets its
    // originalFile; any other file goes straight to the base disposal.
    when (val file = sourceEditor.file) {
      is NotebookVirtualFile -> clearJupyterData(file.originalFile)
    }
    super.dispose()
  }

  override fun sendMessageToFrontEnd(message: JupyterMessage) {
    // Frontend messages go only to the preview editor; the source text editor never receives them.
    previewFileEditor.sendMessageToFrontEnd(message)
  }

  init {
    // Passing this editor as parent disposable ends the subscription when the editor is disposed;
    // the subscriber receives every settingsChanged event published on the topic.
    ApplicationManager.getApplication().messageBus.connect(this).apply {
      subscribe(JUPYTER_SETTINGS_TOPIC, JupyterSettingsChangeSubscriber(this@JupyterTextEditorWithPreview))
    }
  }


}
