/*
 * Toggle bound to the project debug configuration flag that shows value addresses in Xdebug views.
 * It reads the flag for its pressed state and, on click, stores the new value and rebuilds all
 * debug views so they pick it up. Events without a project read as unselected and change nothing.
 */
package com.jetbrains.php.debug.xdebug.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.debug.PhpDebugUtil;
import com.jetbrains.php.debug.PhpProjectDebugConfiguration;

import org.jetbrains.annotations.NotNull;

/**
 * DumbAware keeps the toggle usable while the IDE is indexing, since it only reads and writes a
 * configuration flag.
 */
public class XdebugShowValuesAddressesToggleAction extends ToggleAction implements DumbAware {
  public static final String ID = "XdebugShowValuesAddresses";

  public XdebugShowValuesAddressesToggleAction() {
    super(PhpBundle.messagePointer("XdebugShowValuesAddressesToggleAction.text"), Presentation.NULL_STRING,
          PhpIcons.SHOW_VALUES_ADDRESSES);
  }

  @Override
  public boolean isSelected(@NotNull AnActionEvent e) {
    final Project project = e.getData(CommonDataKeys.PROJECT);

    if (project != null) {
      final PhpProjectDebugConfiguration.State configuration = PhpProjectDebugConfiguration.getInstance(project).getState();

      // Pressed state comes straight from the stored flag, so it persists across sessions of the
      // same project.
      return configuration.isXDebugShowAddresses();
    }

    return false;
  }

  @Override
  public void setSelected(@NotNull AnActionEvent e, boolean state) {
    final Project project = e.getData(CommonDataKeys.PROJECT);

    if (project != null) {
      final PhpProjectDebugConfiguration.State configuration = PhpProjectDebugConfiguration.getInstance(project).getState();

      // Writing the flag alone does not refresh what is displayed.
      configuration.setXDebugShowAddresses(state);
      // Rebuilding after the write is what makes open debug views show or hide addresses with the
      // new setting.
      PhpDebugUtil.rebuildAllDebugViews(project);
    }
  }
}
