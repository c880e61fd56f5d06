// Stand-in for the host IDE's settings page built from a bound panel.
package com.intellij.openapi.options

import com.intellij.openapi.ui.DialogPanel
import javax.swing.JComponent

abstract class BoundConfigurable(private val myDisplayName: String) : Configurable {
  private var myPanel: DialogPanel? = null

  abstract fun createPanel(): DialogPanel

  override fun getDisplayName(): String = myDisplayName

  /**
   * Each call builds a new panel, unlike the IDE's, which keeps one.
   */
  override fun createComponent(): JComponent = createPanel().also {
    myPanel = it
    it.reset()
  }

  override fun isModified(): Boolean = myPanel?.isModified() ?: false

  override fun apply() {
    myPanel?.apply()
  }

  override fun reset() {
    myPanel?.reset()
  }
}
