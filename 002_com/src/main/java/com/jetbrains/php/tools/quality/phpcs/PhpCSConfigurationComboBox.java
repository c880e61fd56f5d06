/*
 * Combo box over the project's PHP_CodeSniffer setups; both the setups and their editing list come
 * from the project's PHP_CodeSniffer configuration manager.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolConfigurableList;
import com.jetbrains.php.tools.quality.QualityToolConfigurationComboBox;
import com.jetbrains.php.tools.quality.QualityToolConfigurationManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PHP_CodeSniffer setups to choose from.
 */
public class PhpCSConfigurationComboBox extends QualityToolConfigurationComboBox<PhpCSConfiguration> {
  public PhpCSConfigurationComboBox(@Nullable Project project) {
    super(project);
  }

  @Override
  protected QualityToolConfigurableList<PhpCSConfiguration> getQualityToolConfigurableList(@NotNull Project project, @Nullable String name) {
    // Each setup in the list is edited in its own PhpCSConfigurableForm, and name is handed on to
    // the list unchanged.
    return new QualityToolConfigurableList<>(project, getConfigurationManager(project),
                                             configuration -> new PhpCSConfigurableForm<>(project, configuration), name);
  }

  @Override
  protected QualityToolConfigurationManager<PhpCSConfiguration> getConfigurationManager(@NotNull Project project) {
    return PhpCSConfigurationManager.getInstance(project);
  }
}
