/*
 * Combo box of PHP CS Fixer setups backed by the project's setup manager. Its list editor builds
 * one form for each setup with the executable name "php-cs-fixer" and a version pattern. For "PHP
 * CS Fixer version 2.16.1 ..." the optional lowercase word "version " is skipped and "2.16.1" is
 * captured; for "PHP CS Fixer 3.13.0 ..." the capture is "3.13.0".
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolConfigurableForm;
import com.jetbrains.php.tools.quality.QualityToolConfigurableList;
import com.jetbrains.php.tools.quality.QualityToolConfigurationComboBox;
import com.jetbrains.php.tools.quality.QualityToolConfigurationManager;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PHP CS Fixer setups to choose from.
 */
public class PhpCSFixerConfigurationComboBox extends QualityToolConfigurationComboBox<PhpCSFixerConfiguration> {
  /**
   * How the tool answers --version: "PHP CS Fixer 3.13.0 ...", or "PHP CS Fixer version 2.16.1 ..." in older ones.
   */
  private static final Pattern TOOL_VERSION = Pattern.compile("^PHP CS Fixer (?:[a-z]+ )?(\\d\\S*)");

  public PhpCSFixerConfigurationComboBox(@Nullable Project project) {
    super(project);
  }

  @Override
  protected QualityToolConfigurableList<PhpCSFixerConfiguration> getQualityToolConfigurableList(@NotNull Project project, @Nullable String name) {
    return new QualityToolConfigurableList<>(project, getConfigurationManager(project), configuration ->
      new QualityToolConfigurableForm<>(project, configuration, PhpCSFixerConfigurationBaseManager.PHP_CS_FIXER, "php-cs-fixer",
                                      TOOL_VERSION), name);
  }

  @Override
  protected QualityToolConfigurationManager<PhpCSFixerConfiguration> getConfigurationManager(@NotNull Project project) {
    // The same project service serves the box and its list editor, so both work on one set of
    // setups.
    return PhpCSFixerConfigurationManager.getInstance(project);
  }
}
