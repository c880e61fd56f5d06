// Stand-in for the host IDE's tab content: a component under a display name, with user data; it goes with its parent (Disposer).
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;

import javax.swing.JComponent;

public interface Content extends UserDataHolder, Disposable {
  JComponent getComponent();

  String getDisplayName();

  boolean isCloseable();

  void setCloseable(boolean closeable);
}
