/*
 * The kernel channels. wireName is the lowercase protocol name, and fromWireName returns null for
 * an unknown name.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

enum class JupyterMessageChannel {
  SHELL, IOPUB, STDIN, CONTROL;

  val wireName: String
    get() = name.lowercase()

  companion object {
    fun fromWireName(name: String): JupyterMessageChannel? = entries.find { it.wireName == name }
  }
}
