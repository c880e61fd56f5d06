/*
 * Settings page for Mess Detector that fills the generic quality-tool form with this tool's
 * pieces: the project configuration, the inspection short name, a configuration combo box and the
 * ignored-files page. All of them are bound to the project passed at construction.
 */
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolConfigurationComboBox;
import com.jetbrains.php.tools.quality.QualityToolProjectConfigurableForm;
import com.jetbrains.php.tools.quality.QualityToolProjectConfiguration;
import com.jetbrains.php.tools.quality.QualityToolsIgnoreFilesConfigurable;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * NoScroll tells the settings dialog not to wrap this page in a scroll pane.
 */
public class MessDetectorConfigurable extends QualityToolProjectConfigurableForm implements Configurable.NoScroll {

  public MessDetectorConfigurable(@NotNull final Project project) {
    super(project);
  }

  @Override
  protected QualityToolProjectConfiguration getProjectConfiguration() {
    return MessDetectorProjectConfiguration.getInstance(myProject);
  }

  @Nls
  @Override
  public String getDisplayName() {
    return "Mess Detector";
  }

  @Override
  public String getHelpTopic() {
    return "settings.mess.detector";
  }

  @NotNull
  public String getId() {
    // The fully qualified class name serves as the stable page id.
    final String name = MessDetectorConfigurable.class.getName();
    return name;
  }

  @NotNull
  @Override
  protected String getInspectionShortName() {
    // A throwaway inspection instance is created only to read its short name.
    final String id = new MessDetectorValidationInspection().getShortName();
    return id;
  }

  @NotNull
  @Override
  protected QualityToolConfigurationComboBox createConfigurationComboBox() {
    return new MessDetectorConfigurationComboBox(myProject);
  }

  @Override
  protected QualityToolsIgnoreFilesConfigurable getIgnoredFilesConfigurable() {
    return new MessDetectorIgnoredFilesConfigurable(myProject);
  }
}
