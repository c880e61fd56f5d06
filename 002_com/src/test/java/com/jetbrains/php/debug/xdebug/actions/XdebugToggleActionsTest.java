/*
 * Checks two toggle actions, looked up by id, against flags in the project's debug configuration.
 * A run with a project flips the flag, shows the action as selected, and triggers one notification
 * to the session listener. A run whose context has no project changes nothing and shows the action
 * as unselected.
 */
package com.jetbrains.php.debug.xdebug.actions;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.jetbrains.php.debug.PhpProjectDebugConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

class XdebugToggleActionsTest {
  @Test
  void eachFlipsItsFlagShowsItAndRebuildsTheDebugViews(@TempDir Path dir) throws Exception {
    Project project = ProjectManager.getInstance().openProject(dir);
    AtomicInteger rebuilt = new AtomicInteger();
    // The starter returns no process; the session exists only so the listener can count
    // notifications.
    XDebugSession session = XDebuggerManager.getInstance(project).startSession(new XDebugProcessStarter() {
      @Override
      public XDebugProcess start(XDebugSession s) {
        return null;
      }
    });
    // Every notification the session sends this listener counts as one rebuild.
    session.addSessionListener(rebuilt::incrementAndGet);
    PhpProjectDebugConfiguration.State state = PhpProjectDebugConfiguration.getInstance(project).getState();
    AnActionEvent toolbar = AnActionEvent.createFromDataContext("DebuggerToolbar", null,
                                                                id -> CommonDataKeys.PROJECT.getName().equals(id) ? project : null);
    // A data context that answers null for every key gives an event with no project.
    AnActionEvent noProject = AnActionEvent.createFromDataContext("DebuggerToolbar", null, id -> null);

    // Both checks share one counter, so check takes its own baseline each time.
    check("XdebugShowUserDefinedConstants", state::isShowUserDefinedConstants, toolbar, noProject, rebuilt);
    check("XdebugShowValuesAddresses", state::isXDebugShowAddresses, toolbar, noProject, rebuilt);
  }

  /**
   * Traced: the flag starts false, and a toolbar run makes it true, selected, with the count at
   * before + 1. The no-project event shows unselected, and running it leaves both the flag and the
   * count as they were. A last toolbar run flips the flag back to false.
   */
  private static void check(String id, BooleanSupplier flag, AnActionEvent toolbar, AnActionEvent noProject, AtomicInteger rebuilt) {
    ToggleAction action = (ToggleAction)ActionManager.getInstance().getAction(id);
    // The baseline is read at each call, because the previous call's final toggle is not counted
    // and may have added to the counter.
    int before = rebuilt.get();
    assertFalse(flag.getAsBoolean());
    action.actionPerformed(toolbar);
    assertTrue(flag.getAsBoolean());
    assertTrue(action.isSelected(toolbar));
    assertEquals(before + 1, rebuilt.get());

    assertFalse(action.isSelected(noProject));
    action.actionPerformed(noProject);
    assertTrue(flag.getAsBoolean());
    assertEquals(before + 1, rebuilt.get());

    action.actionPerformed(toolbar);
    assertFalse(action.isSelected(toolbar));
  }
}
