package org.jetbrains.plugins.notebooks.jupyter.nbformat

/**
 * The nbformat version a notebook file is written in.
 */
data class JupyterNotebookSchema(val nbformat: Int, val nbformatMinor: Int)
