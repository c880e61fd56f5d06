// Stand-in for the host IDE's editor font styles.
package com.intellij.openapi.editor.colors;

import java.awt.Font;

public enum EditorFontType {
  PLAIN(Font.PLAIN), BOLD(Font.BOLD), ITALIC(Font.ITALIC), BOLD_ITALIC(Font.BOLD | Font.ITALIC);

  final int myStyle;

  EditorFontType(int style) {
    myStyle = style;
  }
}
