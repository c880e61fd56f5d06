/*
 * Against a live Xdebug script stopped inside twice, checks that the registered skip-list action
 * uses the session's PHP debug process. The action must add the current function to the project's
 * skipped functions and step out of it, and once the session stops it must no longer hold a
 * process.
 */
package com.jetbrains.php.debug.xdebug.actions;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.jetbrains.php.debug.common.PhpDebugProcess;
import com.jetbrains.php.debug.stepFilters.PhpStepFiltersConfiguration;
import com.jetbrains.php.debug.xdebug.XdebugScript;
import com.jetbrains.php.debug.xdebug.connection.XdebugConnection;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StackGetRequest;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StackGetResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StepIntoRequest;
import com.jetbrains.php.debug.xdebug.debugger.XdebugDriver;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.jupiter.api.Assertions.*;

class XdebugAddMethodToSkipListActionTest {
  @Test
  void theSessionsProcessServesTheActionWhichAddsTheCurrentFunctionToTheSkipListAndStepsOutOfIt(@TempDir Path dir) throws Exception {
    try (XdebugScript script = XdebugScript.run(dir)) {
      script.start();
      // A single step into from {main} stops inside twice, which makes twice the current function.
      script.ask(new StepIntoRequest());
      AtomicReference<PhpDebugProcess<XdebugConnection>> process = new AtomicReference<>();
      // The starter keeps the process it creates, so the test can compare it with the process the
      // action reports.
      XDebugSession session = XDebuggerManager.getInstance(script.project).startSession(new XDebugProcessStarter() {
        @Override
        public PhpDebugProcess<XdebugConnection> start(XDebugSession session) {
          process.set(new PhpDebugProcess<>(session, script.connection, XdebugDriver.INSTANCE));
          return process.get();
        }
      });
      XdebugAddMethodToSkipListAction action = (XdebugAddMethodToSkipListAction)ActionManager.getInstance().getAction(XdebugAddMethodToSkipListAction.ID);
      assertSame(process.get(), action.getProcess());
      // The toolbar event's data context answers only the project key.
      AnActionEvent toolbar = AnActionEvent.createFromDataContext("DebuggerToolbar", null,
                                                                  id -> CommonDataKeys.PROJECT.getName().equals(id) ? script.project : null);
      // The state is read once. The assertions below expect the action to change this same object.
      PhpStepFiltersConfiguration.State filters = PhpStepFiltersConfiguration.getInstance(script.project).getState();

      action.actionPerformed(toolbar);
      // The top frame being {main} again shows the action stepped out of twice.
      StackGetResponse stack = script.ask(new StackGetRequest());
      assertEquals("{main}", stack.getStackFrames().get(0).getFunctionName());
      assertEquals(List.of("twice"), filters.getSkippedFunctions());

      // This run is made from {main}. The skip list still holds exactly one "twice", so neither
      // {main} nor a duplicate gets added, and the script then runs to its end, printing 42.
      action.actionPerformed(toolbar);
      assertTrue(script.detach().endsWith(" 42\n"));
      assertEquals(List.of("twice"), filters.getSkippedFunctions());
      // Stopping the session is expected to clear the action's process.
      session.stop();
      assertNull(action.getProcess());
    }
  }
}
