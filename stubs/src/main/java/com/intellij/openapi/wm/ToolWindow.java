// Stand-in for the host IDE's tool window: its tabs and whether it was activated.
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

public final class ToolWindow {
  private final String myId;
  private final ContentManager myContentManager = new ContentManager();
  private boolean myActive;

  ToolWindow(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }

  public ContentManager getContentManager() {
    return myContentManager;
  }

  /** Marks the window active (this host shows no windows), then runs what was to follow. */
  public void activate(Runnable runnable, boolean autoFocusContents) {
    myActive = true;
    if (runnable != null) runnable.run();
  }

  public boolean isActive() {
    return myActive;
  }
}
