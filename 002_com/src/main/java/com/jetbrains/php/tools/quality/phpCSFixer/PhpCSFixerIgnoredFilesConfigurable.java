package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolsIgnoreFilesConfigurable;

import org.jetbrains.annotations.NotNull;

/**
 * The files of a project that PHP CS Fixer leaves out, as a settings page.
 */
public class PhpCSFixerIgnoredFilesConfigurable extends QualityToolsIgnoreFilesConfigurable {
  public PhpCSFixerIgnoredFilesConfigurable(@NotNull Project project) {
    super(PhpCSFixerBlackList.getInstance(project), "PHP CS Fixer");
  }
}
