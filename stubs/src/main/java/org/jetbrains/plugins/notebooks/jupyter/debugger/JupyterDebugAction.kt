// Stand-in for the notebook plug-in's debug-cell action: the debugger isn't in this host, so the action is never enabled.
package org.jetbrains.plugins.notebooks.jupyter.debugger

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

class JupyterDebugAction : AnAction("Debug Cell") {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = false
  }

  override fun actionPerformed(e: AnActionEvent) = Unit
}
