// Stand-in for the host IDE's popup step: what a choice leads to; FINAL_CHOICE closes the popup.
package com.intellij.openapi.ui.popup;

public interface PopupStep<T> {
  PopupStep<?> FINAL_CHOICE = null;

  PopupStep<?> onChosen(T selectedValue, boolean finalChoice);

  /** What runs once the popup has closed after a final choice, or null. */
  Runnable getFinalRunnable();
}
