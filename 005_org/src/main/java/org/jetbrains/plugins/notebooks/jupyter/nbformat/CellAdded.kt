/*
 * Describes a cell inserted into a notebook at the given index.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

data class CellAdded(
    val notebook: JupyterNotebook,
    val cell: JupyterCell,
    val index: Int
) : JupyterEvent
