/*
 * Settings page with two tabs. The first is a combo box of interpreter names, filled from
 * PhpInterpretersManagerImpl in reset and saved to PhpProjectWorkspaceConfiguration in apply. The
 * second is a read-only label summarising PhpAnalysisConfiguration. The page counts as modified
 * only when the selected name differs from the stored one, so the analysis tab never affects
 * isModified or apply.
 */
package com.jetbrains.php.config;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersManagerImpl;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.jetbrains.annotations.NotNull;

/**
 * The PHP settings page of a project: the interpreter it runs PHP with, and, on a tab of its own, the settings of code
 * analysis.
 */
public class PhpProjectConfigurable implements Configurable {
  private final Project myProject;
  private final JComboBox<String> myInterpreter = new JComboBox<>();
  private final JTabbedPane myTabs = new JTabbedPane();

  public PhpProjectConfigurable(@NotNull Project project) {
    myProject = project;
  }

  /**
   * Opens this page, for a notification that asks the user to fix the settings.
   */
  @NotNull
  public static Runnable createFix(@NotNull Project project) {
    return () -> ShowSettingsUtil.getInstance().showSettingsDialog(project, PhpProjectConfigurable.class);
  }

  @Override
  public String getDisplayName() {
    return "PHP";
  }

  @Override
  public JComponent createComponent() {
    // Tabs are added only on the first call; later calls, including the one from openAnalysisTab,
    // return the same pane without adding duplicate tabs.
    if (myTabs.getTabCount() == 0) {
      PhpAnalysisConfiguration analysis = PhpAnalysisConfiguration.getInstance(myProject);
      myTabs.addTab("Interpreter", myInterpreter);
      myTabs.addTab("Analysis", new JLabel("Call tree analysis depth: " + analysis.getCallTreeAnalysisDepth() + "; unchecked exceptions: " +
                                           String.join(", ", analysis.getUncheckedExceptions())));
    }
    return myTabs;
  }

  /**
   * Shows the tab of the code analysis settings.
   */
  public void openAnalysisTab() {
    createComponent();
    // Index 1 is the Analysis tab because createComponent adds Interpreter first; the
    // createComponent call just before makes sure that index exists.
    myTabs.setSelectedIndex(1);
  }

  @Override
  public boolean isModified() {
    // StringUtil.equals treats two nulls as equal, so an empty combo with no stored name is not
    // counted as modified.
    return !StringUtil.equals((String)myInterpreter.getSelectedItem(), PhpProjectWorkspaceConfiguration.getInstance(myProject).getInterpreterName());
  }

  @Override
  public void apply() {
    PhpProjectWorkspaceConfiguration.getInstance(myProject).setInterpreterName((String)myInterpreter.getSelectedItem());
  }

  @Override
  public void reset() {
    // Clearing first keeps repeated resets from piling up duplicate names; the stored name is
    // selected again after the list is rebuilt.
    myInterpreter.removeAllItems();
    for (PhpInterpreter interpreter : PhpInterpretersManagerImpl.getInstance(myProject).getInterpreters()) {
      myInterpreter.addItem(interpreter.getName());
    }
    myInterpreter.setSelectedItem(PhpProjectWorkspaceConfiguration.getInstance(myProject).getInterpreterName());
  }
}
