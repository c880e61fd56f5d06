/*
 * Supplies the project-level PHP_CodeSniffer settings page by filling in the hooks of the shared
 * quality-tool form: the project configuration holder, the tool's inspection, the combo box that
 * lists configurations, and the ignored-files page. Each hook builds a fresh object on every call,
 * tied to the project kept by the base form.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolConfigurationComboBox;
import com.jetbrains.php.tools.quality.QualityToolProjectConfigurableForm;
import com.jetbrains.php.tools.quality.QualityToolProjectConfiguration;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpCSConfigurable extends QualityToolProjectConfigurableForm implements Configurable.NoScroll {

  public PhpCSConfigurable(@NotNull final Project project) {
    super(project);
  }

  @Override
  protected QualityToolProjectConfiguration getProjectConfiguration() {
    return PhpCSProjectConfiguration.getInstance(myProject);
  }

  @Override
  @Nls
  public String getDisplayName() {
    return PhpCSConfigurationBaseManager.CODE_SNIFFER;
  }

  @Override
  public String getHelpTopic() {
    return "reference.settings.php.codesniffer";
  }

  @NotNull
  public String getId() {
    return PhpCSConfigurable.class.getName();
  }

  @Override
  @NotNull
  protected String getInspectionShortName() {
    // A throwaway inspection instance is created only to read its short name, which ties this page
    // to that inspection.
    return new PhpCSValidationInspection().getShortName();
  }

  @Override
  @NotNull
  protected QualityToolConfigurationComboBox createConfigurationComboBox() {
    return new PhpCSConfigurationComboBox(myProject);
  }

  @Override
  protected PhpCSIgnoredFilesConfigurable getIgnoredFilesConfigurable() {
    return new PhpCSIgnoredFilesConfigurable(myProject);
  }
}
