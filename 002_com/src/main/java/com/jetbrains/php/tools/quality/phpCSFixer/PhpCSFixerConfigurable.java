/*
 * Project settings page for PHP CS Fixer. The generic project form builds the page through these
 * hooks: the project's chosen setup, the inspection's short name, the combo box of setups and the
 * ignored-files page. Implementing NoScroll keeps the page out of a scroll pane.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolConfigurationComboBox;
import com.jetbrains.php.tools.quality.QualityToolProjectConfigurableForm;
import com.jetbrains.php.tools.quality.QualityToolProjectConfiguration;
import com.jetbrains.php.tools.quality.QualityToolsIgnoreFilesConfigurable;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Project settings page for PHP CS Fixer.
 */
public class PhpCSFixerConfigurable extends QualityToolProjectConfigurableForm implements Configurable.NoScroll {
  public PhpCSFixerConfigurable(@NotNull Project project) {
    super(project);
  }

  @Override
  protected QualityToolProjectConfiguration getProjectConfiguration() {
    return PhpCSFixerProjectConfiguration.getInstance(myProject);
  }

  @Nls
  @Override
  public String getDisplayName() {
    return PhpCSFixerConfigurationBaseManager.PHP_CS_FIXER;
  }

  @NotNull
  @Override
  protected String getInspectionShortName() {
    // A new inspection instance is created only to read its short name.
    return new PhpCSFixerValidationInspection().getShortName();
  }

  @NotNull
  @Override
  protected QualityToolConfigurationComboBox createConfigurationComboBox() {
    return new PhpCSFixerConfigurationComboBox(myProject);
  }

  @Override
  protected QualityToolsIgnoreFilesConfigurable getIgnoredFilesConfigurable() {
    return new PhpCSFixerIgnoredFilesConfigurable(myProject);
  }
}
