package org.jetbrains.plugins.notebooks.jupyter.nbformat

/**
 * A change of a notebook's cells, told to its change listeners.
 */
interface JupyterEvent

fun interface JupyterChangeListener {
  fun onChange(event: JupyterEvent)
}
