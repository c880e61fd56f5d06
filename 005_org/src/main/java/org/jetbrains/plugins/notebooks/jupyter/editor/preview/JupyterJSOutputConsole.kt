/*
 * Keeps one text console per project as a tab in the Jupyter tool window, where print adds one
 * line per message. The action calls openConsole, which first looks up the tab by its title and
 * returns if a console is stored in that tab's user data, so repeated actions reuse the same
 * instance. Both the tab content and the console are registered with the project for disposal, and
 * disposing the console clears its text.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.preview

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.components.JBTextArea
import com.intellij.ui.content.ContentFactory
import javax.swing.SwingUtilities
import org.jetbrains.plugins.notebooks.jupyter.server.ui.getOrCreateJupyterToolWindow

class JupyterJSOutputConsole private constructor() : Disposable {
  companion object {
    private val key = Key<JupyterJSOutputConsole>("JSConsole")
    private val title = "JavaScript console"

    private fun getToolWindow(project: Project) = getOrCreateJupyterToolWindow(project)

    /**
     * Returns null when no tab has this title or the tab holds no console, so callers can skip
     * printing until the console is opened.
     */
    fun getConsoleIfEnabled(project: Project): JupyterJSOutputConsole? {
      val toolWindow = getToolWindow(project)
      val content = toolWindow.contentManager.findContent(title)
      return content?.getUserData(key)
    }

    private fun openConsole(project: Project) {
      if (getConsoleIfEnabled(project) != null) return
    
      val jsConsole = JupyterJSOutputConsole()
      val content = ContentFactory.SERVICE.getInstance().createContent(jsConsole.getConsole(), title, false).apply {
        // The tab cannot be closed by the user, so the console lives until the project disposes
        // it.
        isCloseable = false
        putUserData(key, jsConsole)
        Disposer.register(project, this)
      }
      Disposer.register(project, jsConsole)
      
      val toolWindow = getToolWindow(project)
      toolWindow.contentManager.addContent(content)
      toolWindow.activate(null, true)
    }
  }

 class OpenJupyterJsConsoleAction : AnAction("Open Jupyter JS Console") {
    override fun actionPerformed(e: AnActionEvent) {
      e.project?.let { openConsole(it) }
    }
  }
  
  private val textArea = JBTextArea("")

  private fun getConsole() = JBScrollPane(textArea)

  fun print(message: String) {
    // Callers must be on the Swing event thread; the check runs only when JVM assertions are
    // enabled.
    assert(SwingUtilities.isEventDispatchThread())
    textArea.append(message + '\n')
  }

  override fun dispose() {
    textArea.text = ""
  }
}
