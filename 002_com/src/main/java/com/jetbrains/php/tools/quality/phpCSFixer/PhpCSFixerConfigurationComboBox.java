package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolConfigurableForm;
import com.jetbrains.php.tools.quality.QualityToolConfigurableList;
import com.jetbrains.php.tools.quality.QualityToolConfigurationComboBox;
import com.jetbrains.php.tools.quality.QualityToolConfigurationManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PHP CS Fixer setups to choose from.
 */
public class PhpCSFixerConfigurationComboBox extends QualityToolConfigurationComboBox<PhpCSFixerConfiguration> {
  public PhpCSFixerConfigurationComboBox(@Nullable Project project) {
    super(project);
  }

  @Override
  protected QualityToolConfigurableList<PhpCSFixerConfiguration> getQualityToolConfigurableList(@NotNull Project project, @Nullable String name) {
    return new QualityToolConfigurableList<>(project, getConfigurationManager(project), configuration ->
      new QualityToolConfigurableForm<>(project, configuration, PhpCSFixerConfigurationBaseManager.PHP_CS_FIXER, "php-cs-fixer"), name);
  }

  @Override
  protected QualityToolConfigurationManager<PhpCSFixerConfiguration> getConfigurationManager(@NotNull Project project) {
    return PhpCSFixerConfigurationManager.getInstance(project);
  }
}
