// Stand-in for the host IDE's list popup step: a title and values, each selectable unless the step says no.
package com.intellij.openapi.ui.popup.util;

import com.intellij.openapi.ui.popup.PopupStep;

import javax.swing.Icon;
import java.util.List;

/**
 * Holds a title and values; every value is selectable and shown by String.valueOf, and each choice
 * ends the popup.
 */
public class BaseListPopupStep<T> implements PopupStep<T> {
  private final String myTitle;
  private final List<T> myValues;
  private Runnable myFinalRunnable;

  public BaseListPopupStep(String title, List<T> values) {
    myTitle = title;
    myValues = values;
  }

  public String getTitle() {
    return myTitle;
  }

  public List<T> getValues() {
    return myValues;
  }

  public boolean isSelectable(T value) {
    return true;
  }

  public String getTextFor(T value) {
    return String.valueOf(value);
  }

  public Icon getIconFor(T value) {
    return null;
  }

  @Override
  public PopupStep<?> onChosen(T selectedValue, boolean finalChoice) {
    return FINAL_CHOICE;
  }

  public PopupStep<?> doFinalStep(Runnable runnable) {
    myFinalRunnable = runnable;
    return FINAL_CHOICE;
  }

  @Override
  public Runnable getFinalRunnable() {
    return myFinalRunnable;
  }
}
