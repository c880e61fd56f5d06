// Stand-in for the host IDE's UI layout DSL: rows of cells, each cell laying its components left to right; grow flags are not applied.
@file:JvmName("LayoutKt")

package com.intellij.ui.layout

import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.panels.VerticalLayout
import java.awt.FlowLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

fun panel(init: LayoutBuilder.() -> Unit): DialogPanel = DialogPanel(VerticalLayout(0)).also { LayoutBuilder(it).init() }

class LayoutBuilder internal constructor(private val panel: JPanel) {
  fun row(init: Row.() -> Unit): Row = Row().also { panel.add(it.panel); it.init() }
}

enum class CCFlags { pushX }

class CellBuilder<out T : JComponent>(val component: T) {
  fun constraints(vararg flags: CCFlags): CellBuilder<T> = this
}

open class Cell internal constructor() {
  internal val panel = JPanel(FlowLayout(FlowLayout.LEFT, 0, 0))

  val pushX: CCFlags = CCFlags.pushX

  fun <T : JComponent> component(component: T): CellBuilder<T> = CellBuilder(component).also { panel.add(component) }

  fun label(text: String): CellBuilder<JLabel> = component(JLabel(text))

  fun link(text: String, action: () -> Unit): CellBuilder<ActionLink> = component(ActionLink(text) { action() })

  /** Adds the component, with the comment in a label under it. */
  operator fun <T : JComponent> T.invoke(comment: String? = null): CellBuilder<T> {
    val box = JPanel(VerticalLayout(0))
    box.add(this)
    if (comment != null) box.add(JLabel(comment))
    panel.add(box)
    return CellBuilder(this)
  }
}

class Row internal constructor() : Cell() {
  fun cell(init: Cell.() -> Unit): Cell = Cell().also { panel.add(it.panel); it.init() }
}
