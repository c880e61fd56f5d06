// Stand-in for the host IDE's tool window manager of a project: tool windows registered by id.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ToolWindowManager {
  private final Map<String, ToolWindow> myToolWindows = new ConcurrentHashMap<>();

  public static ToolWindowManager getInstance(Project project) {
    return project.getService(ToolWindowManager.class);
  }

  public ToolWindow getToolWindow(String id) {
    return myToolWindows.get(id);
  }

  public ToolWindow registerToolWindow(String id) {
    return myToolWindows.computeIfAbsent(id, ToolWindow::new);
  }
}
