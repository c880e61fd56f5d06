// Stand-in for the host IDE's startup manager: work for a project that is still being set up waits until the host marks it initialized; later work runs at once.
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public final class StartupManager {
  private final List<Runnable> myPending = new ArrayList<>();
  private boolean myInitialized;

  public static StartupManager getInstance(Project project) {
    return project.getService(StartupManager.class);
  }

  public void runWhenProjectIsInitialized(Runnable action) {
    synchronized (this) {
      if (!myInitialized) {
        myPending.add(action);
        return;
      }
    }
    action.run();
  }

  /** Called by the host once the project is set up: runs the waiting work in order. */
  public void projectInitialized() {
    List<Runnable> pending;
    synchronized (this) {
      myInitialized = true;
      pending = new ArrayList<>(myPending);
      myPending.clear();
    }
    pending.forEach(Runnable::run);
  }
}
