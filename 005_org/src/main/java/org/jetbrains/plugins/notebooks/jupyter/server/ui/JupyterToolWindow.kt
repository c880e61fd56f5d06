/*
 * Returns the project's tool window with the id Jupyter, registering one under that id when the
 * manager has none yet.
 */
package org.jetbrains.plugins.notebooks.jupyter.server.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager

const val JUPYTER_TOOL_WINDOW_ID = "Jupyter"

fun getOrCreateJupyterToolWindow(project: Project): ToolWindow {
  val toolWindowManager = ToolWindowManager.getInstance(project)
  return toolWindowManager.getToolWindow(JUPYTER_TOOL_WINDOW_ID) ?: toolWindowManager.registerToolWindow(JUPYTER_TOOL_WINDOW_ID)
}
