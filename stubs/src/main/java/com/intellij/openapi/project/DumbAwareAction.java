// Stand-in for the host IDE's action that stays available while indexes are built.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.AnAction;

public abstract class DumbAwareAction extends AnAction implements DumbAware {
  @Override
  public boolean isDumbAware() {
    return true;
  }
}
