// Stand-in for the host IDE's caret: an offset in the document.
package com.intellij.openapi.editor;

public final class CaretModel {
  private final SelectionModel mySelectionModel;
  private int myOffset;

  CaretModel(SelectionModel selectionModel) {
    mySelectionModel = selectionModel;
  }

  public int getOffset() {
    return myOffset;
  }

  public void moveToOffset(int offset) {
    myOffset = offset;
  }

  /** Moves the caret by columns along its line (lines aren't moved here); with selection, selects what it passes over. */
  public void moveCaretRelatively(int columnShift, int lineShift, boolean withSelection, boolean blockSelection, boolean scrollToCaret) {
    int from = myOffset;
    myOffset += columnShift;
    if (withSelection && mySelectionModel != null) mySelectionModel.setSelection(from, myOffset);
  }
}
