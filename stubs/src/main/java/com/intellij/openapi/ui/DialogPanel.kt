// Stand-in for the host IDE's dialog panel: the panel of a dialog's content, whose fields are bound to model properties.
package com.intellij.openapi.ui

import java.awt.LayoutManager
import javax.swing.BoxLayout
import javax.swing.JPanel

class DialogPanel() : JPanel() {
  constructor(layout: LayoutManager) : this() {
    this.layout = layout
  }

  /** One entry per bound field: copies the model into the field, the field into the model, and compares them. */
  class Binding(val reset: () -> Unit, val apply: () -> Unit, val isModified: () -> Boolean)

  val bindings = mutableListOf<Binding>()

  init {
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
  }

  fun reset() = bindings.forEach { it.reset() }

  fun apply() = bindings.forEach { it.apply() }

  fun isModified(): Boolean = bindings.any { it.isModified() }
}
