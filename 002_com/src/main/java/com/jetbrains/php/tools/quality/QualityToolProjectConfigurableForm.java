/*
 * Builds a settings page from a combo box of the tool's setups, a checkbox for its inspection in
 * the current profile, and a button that opens the ignored-files page. isModified, apply and reset
 * compare or copy the selected setup id to and from the project configuration, and the checkbox to
 * and from the profile's enabled state. createComponent has to run before those three, because it
 * creates the combo box they read.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInspection.InspectionProfile;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.util.ui.FormBuilder;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.ui.PhpUiUtil;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * A project's settings page of a quality tool: the setup it uses, whether its inspection is on, and its ignored files.
 */
public abstract class QualityToolProjectConfigurableForm implements Configurable {
  protected final Project myProject;
  /**
   * Null until createComponent; the other methods use it without checking.
   */
  private QualityToolConfigurationComboBox myComboBox;
  private final JCheckBox myInspectionEnabled = new JCheckBox(PhpBundle.message("quality.tool.inspection.enabled"));

  protected QualityToolProjectConfigurableForm(@NotNull Project project) {
    myProject = project;
  }

  protected abstract QualityToolProjectConfiguration getProjectConfiguration();

  @NotNull
  protected abstract String getInspectionShortName();

  @NotNull
  protected abstract QualityToolConfigurationComboBox createConfigurationComboBox();

  protected abstract QualityToolsIgnoreFilesConfigurable getIgnoredFilesConfigurable();

  @Override
  public JComponent createComponent() {
    myComboBox = createConfigurationComboBox();
    JButton ignored = new JButton(PhpBundle.message("quality.tool.ignored.files"));
    // The ignored files are edited in a page of their own, outside this page's apply and reset.
    ignored.addActionListener(e -> PhpUiUtil.editConfigurable(myProject, getIgnoredFilesConfigurable()));
    return FormBuilder.createFormBuilder()
      .addLabeledComponent(PhpBundle.message("quality.tool.configuration"), myComboBox)
      .addComponent(myInspectionEnabled)
      .addComponent(ignored)
      .getPanel();
  }

  private InspectionProfile getProfile() {
    // Looked up on each call, so apply writes to whichever profile is current at that moment.
    return InspectionProjectProfileManager.getInstance(myProject).getCurrentProfile();
  }

  @Override
  public boolean isModified() {
    // StringUtil.equals treats two nulls as equal, so an empty selection matches a configuration
    // with no id set. The inspection's state is read with a null element, meaning the profile-wide
    // setting rather than one for a file.
    return !StringUtil.equals(myComboBox.getSelectedItemId(), getProjectConfiguration().getSelectedConfigurationId()) ||
           myInspectionEnabled.isSelected() != getProfile().isToolEnabled(HighlightDisplayKey.find(getInspectionShortName()), null);
  }

  @Override
  public void apply() {
    getProjectConfiguration().setSelectedConfigurationId(myComboBox.getSelectedItemId());
    // Enables or disables the inspection by its short name, while isModified and reset read it
    // through the key found for that name.
    getProfile().setToolEnabled(getInspectionShortName(), myInspectionEnabled.isSelected());
  }

  @Override
  public void reset() {
    // The combo box is given the project so it can list the setups, with the stored id selected.
    myComboBox.reset(myProject, getProjectConfiguration().getSelectedConfigurationId());
    myInspectionEnabled.setSelected(getProfile().isToolEnabled(HighlightDisplayKey.find(getInspectionShortName()), null));
  }
}
