// Stand-in for the host IDE's editor selection: a start and an end offset, empty when nothing is selected.
package com.intellij.openapi.editor;

public final class SelectionModel {
  private int myStart;
  private int myEnd;

  public boolean hasSelection() {
    return myStart != myEnd;
  }

  public int getSelectionStart() {
    return myStart;
  }

  public int getSelectionEnd() {
    return myEnd;
  }

  public void setSelection(int start, int end) {
    myStart = Math.min(start, end);
    myEnd = Math.max(start, end);
  }
}
