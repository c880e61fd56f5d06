/*
 * Describes removal of the notebook cell at the given index.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

data class CellRemoved(val notebook: JupyterNotebook, val index: Int) : JupyterEvent
