// Stand-in for the host IDE's visual position: a line and column on screen.
package com.intellij.openapi.editor;

public final class VisualPosition {
  public final int line;
  public final int column;

  public VisualPosition(int line, int column) {
    this.line = line;
    this.column = column;
  }
}
