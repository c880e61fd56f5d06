/*
 * Toolbar action that adds the function in the current top stack frame to the project's
 * step-filter skip list, then steps out of it. It only acts while a debug process has been set
 * through setProcess. On each click it asks the Xdebug connection for the stack, and the
 * asynchronous response handler updates the skip list and shows a notification. The step-out is
 * started right after the request is sent and does not wait for that response.
 */
package com.jetbrains.php.debug.xdebug.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.debug.PhpDebugUtil;
import com.jetbrains.php.debug.common.PhpDebugProcess;
import com.jetbrains.php.debug.stepFilters.PhpStepFiltersConfiguration;
import com.jetbrains.php.debug.xdebug.connection.XdebugConnection;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StackGetRequest;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StackGetResponse;
import com.jetbrains.php.debug.xdebug.dbgp.model.DbgpStackFrame;
import com.jetbrains.php.debug.xdebug.handlers.DbgpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * isSelected is always false, so under ToggleAction each click calls setSelected with state true
 * and the button never shows as pressed.
 */
public class XdebugAddMethodToSkipListAction extends ToggleAction {
  public static final String ID = "XdebugAddMethodToSkipListAction";
  /**
   * Function names starting with this brace are never added to the skip list, for example
   * "{main}".
   */
  public static final String SPECIAL_FUNCTION_PREFIX = "{";
  /**
   * The process of the running Xdebug session, which hands itself over when the session starts and takes itself back
   * when it ends. While it is null, clicking does nothing.
   */
  PhpDebugProcess<XdebugConnection> myProcess;

  public XdebugAddMethodToSkipListAction() {
    super(PhpBundle.messagePointer("XdebugAddMethodToSkipListToggleAction.text"), Presentation.NULL_STRING, PhpIcons.ADD_TO_SKIP_LIST);
  }

  public PhpDebugProcess<XdebugConnection> getProcess() {
    return myProcess;
  }

  public void setProcess(PhpDebugProcess<XdebugConnection> process) {
    myProcess = process;
  }

  @Override
  public boolean isSelected(@NotNull AnActionEvent e) {
    return false;
  }

  @Override
  public void setSelected(@NotNull AnActionEvent e, boolean state) {
    // With no process, project or connection the click does nothing, and the step-out is skipped
    // too.
    if (myProcess != null) {
      final XdebugConnection connection = myProcess.getConnection();
      final Project project = e.getData(CommonDataKeys.PROJECT);

      if (project != null) {
        final PhpStepFiltersConfiguration.State configuration = PhpStepFiltersConfiguration.getInstance(project).getState();

        if (state && connection != null) {
          connection.send(
            new StackGetRequest(),
            new DbgpResponseHandler<StackGetResponse>() {
              @Override
              public void onSuccessResponse(@NotNull StackGetResponse message) {
                // Frame 0 of the stack_get response is the innermost frame, the function currently
                // executing.
                assert message.getStackFrames().size() > 0;
                DbgpStackFrame dbgpStackFrame = (DbgpStackFrame)message.getStackFrames().get(0);

                // The configured list is copied and the full list is written back through the
                // setter, so the stored state is never edited in place.
                List<String> skippedFunctions = new ArrayList<String>(configuration.getSkippedFunctions());
                String functionName = dbgpStackFrame.getFunctionName();

                // Duplicates are ignored. A name already listed, or a braced name, leaves the list
                // unchanged and shows no notification.
                if (!skippedFunctions.contains(functionName) && !functionName.startsWith(SPECIAL_FUNCTION_PREFIX)) {
                  skippedFunctions.add(functionName);

                  PhpDebugUtil.NOTIFICATION_GROUP.createNotification(
                    PhpBundle.message("debug.function.was.added.to.skip.list", functionName),
                    MessageType.WARNING
                  ).notify(project);
                }
                // Runs even when nothing was added, rewriting the same contents.
                configuration.setSkippedFunctions(skippedFunctions);
              }
            }
          );

          // Leaves the function that was just marked to be skipped, using the session's current
          // suspend context.
          myProcess.startStepOut(myProcess.getSession().getSuspendContext());
        }
      }
    }
  }
}
