// Stand-in for the host IDE's old UI layout DSL: rows of components laid out top to bottom, with fields bound to properties; one Row type serves as builder, row and cell, and a component placed in a row with grow flags takes the line's free width.
package com.intellij.ui.layout

import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.components.ActionLink
import java.awt.Font
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.BorderFactory
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import kotlin.reflect.KMutableProperty0

typealias LayoutBuilder = Row

typealias Cell = Row

fun panel(init: Row.() -> Unit): DialogPanel {
  val panel = DialogPanel()
  Row(panel, panel, false).init()
  return panel
}

data class PropertyBinding<V>(val get: () -> V, val set: (V) -> Unit)

@Suppress("EnumEntryName")
enum class CCFlags { growX, pushX }

class CellBuilder<T : JComponent>(private val myPanel: DialogPanel, val component: T) {
  fun constraints(vararg constraints: CCFlags): CellBuilder<T> = this

  fun <V> withBinding(componentGet: (T) -> V, componentSet: (T, V) -> Unit, modelBinding: PropertyBinding<V>): CellBuilder<T> {
    myPanel.bindings.add(DialogPanel.Binding({ componentSet(component, modelBinding.get()) },
                                             { modelBinding.set(componentGet(component)) },
                                             { componentGet(component) != modelBinding.get() }))
    return this
  }
}

/**
 * A row adds its components to its current line, or straight to its container when [myFlow] is set (a cell);
 * nested rows go below in the container.
 */
class Row(private val myPanel: DialogPanel, private val myContainer: JPanel, private val myFlow: Boolean) {
  val growX = CCFlags.growX
  val pushX = CCFlags.pushX
  private var myLine: JPanel? = null

  /** A line keeps its components at the left: a glue after them takes its free width, unless a component [grow]s. */
  private fun addComponent(component: JComponent, grow: Boolean = false) {
    if (myFlow) {
      myContainer.add(component)
      return
    }
    val line = myLine ?: JPanel(GridBagLayout()).also {
      it.add(Box.createHorizontalGlue(), GridBagConstraints().apply { gridx = GLUE_COLUMN; weightx = 1.0 })
      myLine = it
      myContainer.add(it)
    }
    if (grow) (line.layout as GridBagLayout).setConstraints(line.getComponent(0), GridBagConstraints().apply { gridx = GLUE_COLUMN })
    line.add(component, GridBagConstraints().apply {
      gridx = line.componentCount
      insets = Insets(5, 5, 5, 0)
      if (grow) {
        weightx = 1.0
        fill = GridBagConstraints.HORIZONTAL
      }
    })
  }

  /** Adds the component, with its [comment] in a label after it. */
  operator fun <T : JComponent> T.invoke(vararg constraints: CCFlags, gapLeft: Int = 0, comment: String? = null): CellBuilder<T> {
    if (gapLeft > 0) addComponent(Box.createHorizontalStrut(gapLeft) as JComponent)
    addComponent(this, constraints.isNotEmpty())
    if (comment != null) addComponent(JLabel(comment))
    return CellBuilder(myPanel, this)
  }

  fun <T : JComponent> component(component: T): CellBuilder<T> = component()

  fun link(text: String, action: () -> Unit): CellBuilder<ActionLink> = ActionLink(text) { action() }()

  fun row(label: String? = null, init: Row.() -> Unit): Row {
    val rowPanel = JPanel().also { it.layout = BoxLayout(it, BoxLayout.Y_AXIS) }
    myContainer.add(rowPanel)
    myLine = null
    return Row(myPanel, rowPanel, false).also { row ->
      if (label != null) row.label(label)
      row.init()
    }
  }

  fun titledRow(title: String, init: Row.() -> Unit): Row =
    row(init = init).also { it.myContainer.border = BorderFactory.createTitledBorder(title) }

  fun cell(isVerticalFlow: Boolean = false, init: Row.() -> Unit) {
    val cellPanel = JPanel().also { it.layout = BoxLayout(it, if (isVerticalFlow) BoxLayout.Y_AXIS else BoxLayout.X_AXIS) }
    addComponent(cellPanel)
    Row(myPanel, cellPanel, true).init()
  }

  fun label(text: String, bold: Boolean = false): CellBuilder<JLabel> {
    val label = JLabel(text)
    if (bold) label.font = label.font.deriveFont(Font.BOLD)
    return label()
  }

  fun checkBox(text: String, property: KMutableProperty0<Boolean>): CellBuilder<JCheckBox> =
    JCheckBox(text)().withBinding({ it.isSelected }, { box, value -> box.isSelected = value }, PropertyBinding(property.getter, property.setter))

  private companion object {
    const val GLUE_COLUMN = 1000
  }
}
