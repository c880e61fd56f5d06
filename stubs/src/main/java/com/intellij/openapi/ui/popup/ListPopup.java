// Stand-in for the host IDE's list popup: choosing a value asks its step, and a final choice closes the popup and runs the step's final runnable.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.ui.popup.util.BaseListPopupStep;

public final class ListPopup extends JBPopup {
  private final BaseListPopupStep<Object> myStep;

  @SuppressWarnings("unchecked")
  ListPopup(BaseListPopupStep<?> step) {
    myStep = (BaseListPopupStep<Object>)step;
  }

  public BaseListPopupStep<?> getListStep() {
    return myStep;
  }

  /** What a click on the value does: nothing for one that can't be selected. */
  public void choose(Object value) {
    if (!myStep.isSelectable(value)) return;
    if (myStep.onChosen(value, true) == PopupStep.FINAL_CHOICE) {
      cancel();
      Runnable runnable = myStep.getFinalRunnable();
      if (runnable != null) runnable.run();
    }
  }
}
