// Stand-in for the host IDE's interpreter scope controller: whether the interpreter is project level, telling listeners of a change.
package com.intellij.remote.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkScopeController {
  private final boolean myProjectLevelSupported;
  private boolean myProjectLevel;
  private final List<Runnable> myListeners = new CopyOnWriteArrayList<>();

  public SdkScopeController(boolean projectLevelSupported) {
    myProjectLevelSupported = projectLevelSupported;
  }

  public boolean isProjectLevelSupported() {
    return myProjectLevelSupported;
  }

  public boolean isProjectLevel() {
    return myProjectLevel;
  }

  public void setProjectLevel(boolean projectLevel) {
    myProjectLevel = projectLevel;
    for (Runnable listener : myListeners) listener.run();
  }

  public void addListener(Runnable listener) {
    myListeners.add(listener);
  }
}
