// Stand-in for the notebook plug-in's rendered view: the browser it renders in can't be had, so this shows the notebook's cells and their outputs as HTML text.
package org.jetbrains.plugins.notebooks.jupyter.editor.preview

import com.google.gson.JsonPrimitive
import com.intellij.openapi.Disposable
import com.intellij.ui.components.JBScrollPane
import javax.swing.JComponent
import javax.swing.JEditorPane
import javax.swing.SwingUtilities
import org.jetbrains.plugins.notebooks.jupyter.JupyterWebFrontendApi
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCell
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterChangeListener
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.jupyter.settings.JupyterSettings

class JupyterPreview(private val notebook: JupyterNotebook) : Disposable, JupyterWebFrontendApi {
  private val pane = JEditorPane("text/html", "").apply { isEditable = false }
  private val component = JBScrollPane(pane)
  private val listener = JupyterChangeListener { update() }

  init {
    notebook.addJupyterChangeListener(listener)
    update()
  }

  fun getJComponent(): JComponent = component

  /**
   * Shows the cells again: markdown and raw cells as text, code cells with their source where the settings say so,
   * and their outputs as text (an error as its name and value; one with no text isn't shown).
   */
  fun update() {
    val html = buildString {
      append("<html><body>")
      for (cell in notebook.cells) {
        if (cell.type != JupyterCell.CODE) append("<p>").append(escape(cell.source)).append("</p>")
        else if (JupyterSettings.getInstance().showSourcesInPreview) append("<pre>").append(escape(cell.source)).append("</pre>")
        for (output in cell.outputs) {
          val text = if (output.has("ename")) JsonPrimitive("${output["ename"].asString}: ${output["evalue"].asString}")
                     else output["text"] ?: output.getAsJsonObject("data")?.get("text/plain") ?: continue
          val shown = if (text.isJsonArray) text.asJsonArray.joinToString("") { it.asString } else text.asString
          append("<pre class=\"output\">").append(escape(shown)).append("</pre>")
        }
      }
      append("</body></html>")
    }
    SwingUtilities.invokeLater { pane.text = html }
  }

  /**
   * Every kernel message may change what the cells show.
   */
  override fun sendMessageToFrontEnd(message: JupyterMessage) = update()

  override fun dispose() {
    notebook.removeJupyterChangeListener(listener)
  }

  private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
}
