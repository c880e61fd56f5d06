package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolsIgnoreFilesConfigurable;

import org.jetbrains.annotations.NotNull;

/**
 * The files of a project that PHP_CodeSniffer leaves out, as a settings page.
 */
public class PhpCSIgnoredFilesConfigurable extends QualityToolsIgnoreFilesConfigurable {
  public PhpCSIgnoredFilesConfigurable(@NotNull Project project) {
    super(PhpCSBlackList.getInstance(project), PhpCSConfigurationBaseManager.CODE_SNIFFER);
  }
}
