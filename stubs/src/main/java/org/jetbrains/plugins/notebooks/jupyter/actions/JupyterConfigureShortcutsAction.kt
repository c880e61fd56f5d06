// Stand-in for the notebook plug-in's action that opens the keymap at its actions: the keymap settings aren't in this host, so the action is never enabled.
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

class JupyterConfigureShortcutsAction : AnAction("Configure Shortcuts") {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = false
  }

  override fun actionPerformed(e: AnActionEvent) = Unit
}
