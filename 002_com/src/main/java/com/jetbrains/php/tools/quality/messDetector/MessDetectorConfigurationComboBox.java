/*
 * Combo box of PHP Mess Detector setups backed by the project's setup manager. Its editing list
 * builds one form for each setup, passing the display name, the executable name "phpmd" and the
 * version pattern. For the output "PHPMD 2.13.0", the pattern captures "2.13.0": the first digit
 * after "PHPMD " and everything up to the next whitespace.
 */
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolConfigurableForm;
import com.jetbrains.php.tools.quality.QualityToolConfigurableList;
import com.jetbrains.php.tools.quality.QualityToolConfigurationComboBox;
import com.jetbrains.php.tools.quality.QualityToolConfigurationManager;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PHP Mess Detector setups to choose from.
 */
public class MessDetectorConfigurationComboBox extends QualityToolConfigurationComboBox<MessDetectorConfiguration> {
  /**
   * How the tool answers --version: "PHPMD 2.13.0".
   */
  private static final Pattern TOOL_VERSION = Pattern.compile("^PHPMD (\\d\\S*)");

  /**
   * A null project goes to the base class as it is; the two overrides below are only called with a
   * non-null project.
   */
  public MessDetectorConfigurationComboBox(@Nullable Project project) {
    super(project);
  }

  @Override
  protected QualityToolConfigurableList<MessDetectorConfiguration> getQualityToolConfigurableList(@NotNull Project project, @Nullable String name) {
    return new QualityToolConfigurableList<>(project, getConfigurationManager(project), configuration ->
      new QualityToolConfigurableForm<>(project, configuration, MessDetectorConfigurationBaseManager.MESS_DETECTOR, "phpmd",
                                      TOOL_VERSION), name);
  }

  @Override
  protected QualityToolConfigurationManager<MessDetectorConfiguration> getConfigurationManager(@NotNull Project project) {
    // The same project service serves both the box and its list editor, so both read one set of
    // setups.
    return MessDetectorConfigurationManager.getInstance(project);
  }
}
