package com.jetbrains.intellij.datalore.models

/**
 * A workbook created on the server: its id and name.
 */
class WorkbookInfo(var id: String = "", var name: String = "")
