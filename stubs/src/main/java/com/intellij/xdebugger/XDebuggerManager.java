// Stand-in for the host IDE's debugger manager of a project: starts debug sessions and lists those it started.
package com.intellij.xdebugger;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class XDebuggerManager {
  private final Project myProject;
  private final List<XDebugSession> mySessions = new CopyOnWriteArrayList<>();

  private XDebuggerManager(Project project) {
    myProject = project;
  }

  public static XDebuggerManager getInstance(Project project) {
    return project.getService(XDebuggerManager.class);
  }

  /** A new session of the project, debugged by the process that the starter creates for it. */
  public XDebugSession startSession(XDebugProcessStarter starter) throws ExecutionException {
    XDebugSession session = new XDebugSession(myProject, mySessions);
    session.myProcess = starter.start(session);
    mySessions.add(session);
    if (session.myProcess != null) session.myProcess.sessionInitialized();
    return session;
  }

  public XDebugSession[] getDebugSessions() {
    return mySessions.toArray(new XDebugSession[0]);
  }
}
