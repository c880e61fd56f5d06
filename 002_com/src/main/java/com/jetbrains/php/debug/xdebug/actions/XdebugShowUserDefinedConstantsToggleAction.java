/*
 * Toggle bound to the project-wide "show user-defined constants" flag in the debug configuration.
 * isSelected reads the flag and setSelected writes it. After writing, every debug view is rebuilt
 * so the change appears at once. With no project in the event, it reads as unselected and ignores
 * clicks.
 */
package com.jetbrains.php.debug.xdebug.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.debug.PhpDebugUtil;
import com.jetbrains.php.debug.PhpProjectDebugConfiguration;

import org.jetbrains.annotations.NotNull;

public class XdebugShowUserDefinedConstantsToggleAction extends ToggleAction {
  public static final String ID = "XdebugShowUserDefinedConstants";

  public XdebugShowUserDefinedConstantsToggleAction() {
    super(PhpBundle.messagePointer("XdebugShowUserDefinedConstantsToggleAction.text"),
          PhpBundle.messagePointer("XdebugShowUserDefinedConstantsToggleAction.description"),
          PhpIcons.CONSTANT);
  }

  @Override
  public boolean isSelected(@NotNull AnActionEvent e) {
    // Reading the state again on each call keeps the button in line with changes made elsewhere in
    // the configuration.
    final Project project = e.getData(CommonDataKeys.PROJECT);

    if (project != null) {
      final PhpProjectDebugConfiguration.State configuration = PhpProjectDebugConfiguration.getInstance(project).getState();

      return configuration.isShowUserDefinedConstants();
    }

    return false;
  }

  @Override
  public void setSelected(@NotNull AnActionEvent e, boolean state) {
    final Project project = e.getData(CommonDataKeys.PROJECT);

    if (project != null) {
      final PhpProjectDebugConfiguration.State configuration = PhpProjectDebugConfiguration.getInstance(project).getState();

      // The flag is stored first and the views are rebuilt after it. The rebuild then reads the
      // new value; without it, open views keep the old contents until refreshed.
      configuration.setShowUserDefinedConstants(state);
      PhpDebugUtil.rebuildAllDebugViews(project);
    }
  }
}
