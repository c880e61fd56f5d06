// Stand-in for the host IDE's tab content made by the content factory.
package com.intellij.ui.content;

import com.intellij.openapi.util.UserDataHolderBase;

import javax.swing.JComponent;

/**
 * Holds the component, name and closeable flag; the lockable argument is dropped.
 */
final class ContentImpl extends UserDataHolderBase implements Content {
  private final JComponent myComponent;
  private final String myDisplayName;
  private boolean myCloseable = true;

  ContentImpl(JComponent component, String displayName, boolean isLockable) {
    myComponent = component;
    myDisplayName = displayName;
  }

  @Override
  public JComponent getComponent() {
    return myComponent;
  }

  @Override
  public String getDisplayName() {
    return myDisplayName;
  }

  @Override
  public boolean isCloseable() {
    return myCloseable;
  }

  @Override
  public void setCloseable(boolean closeable) {
    myCloseable = closeable;
  }

  @Override
  public void dispose() {
  }
}
