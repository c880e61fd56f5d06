// Stand-in for the host IDE's debug session: its project, its process, its end and its views (none are shown in this host: rebuilding them tells the session's listeners).
package com.intellij.xdebugger;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.frame.XSuspendContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class XDebugSession {
  private final Project myProject;
  private final List<XDebugSessionListener> myListeners = new CopyOnWriteArrayList<>();
  private final List<XDebugSession> myManagerSessions;
  XDebugProcess myProcess;

  XDebugSession(Project project, List<XDebugSession> managerSessions) {
    myProject = project;
    myManagerSessions = managerSessions;
  }

  public Project getProject() {
    return myProject;
  }

  /** Where the session is suspended: this host builds no frames of a suspended program, so none. */
  public XSuspendContext getSuspendContext() {
    return null;
  }

  public void addSessionListener(XDebugSessionListener listener) {
    myListeners.add(listener);
  }

  /** Ends the session: its manager no longer lists it, and its process is told. */
  public void stop() {
    if (myManagerSessions.remove(this) && myProcess != null) myProcess.stop();
  }

  public void rebuildViews() {
    for (XDebugSessionListener listener : myListeners) {
      listener.settingsChanged();
    }
  }
}
