// Stand-in for the host IDE's UI settings: the default font size, from the Swing look and feel.
package com.intellij.ide.ui

import javax.swing.UIManager

class UISettings {
  companion object {
    @JvmStatic
    val defFontSize: Int
      get() = UIManager.getFont("Label.font")?.size ?: 13
  }
}
