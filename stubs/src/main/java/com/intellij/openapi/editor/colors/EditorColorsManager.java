// Stand-in for the host IDE's colour schemes: one scheme, whose editor font is the look and feel's monospaced font.
package com.intellij.openapi.editor.colors;

import java.awt.Font;

public final class EditorColorsManager {
  private static final EditorColorsManager INSTANCE = new EditorColorsManager();
  private static final int FONT_SIZE = 13;

  public static EditorColorsManager getInstance() {
    return INSTANCE;
  }

  public EditorColorsScheme getGlobalScheme() {
    return type -> new Font(Font.MONOSPACED, type.myStyle, FONT_SIZE);
  }

  public interface EditorColorsScheme {
    Font getFont(EditorFontType type);
  }
}
