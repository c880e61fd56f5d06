/*
 * Plugs PHP_CodeSniffer into the shared add-to-ignored action by supplying its project ignore
 * list, display name, settings form and ignored-files form. Each call builds a new form for the
 * given project.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolAddToIgnoredAction;
import com.jetbrains.php.tools.quality.QualityToolBlackList;
import com.jetbrains.php.tools.quality.QualityToolProjectConfigurableForm;
import com.jetbrains.php.tools.quality.QualityToolsIgnoreFilesConfigurable;

import org.jetbrains.annotations.NotNull;

public class PhpCSAddToIgnoredAction extends QualityToolAddToIgnoredAction {

  @Override
  protected @NotNull QualityToolBlackList getBlackList(Project project) {
    // The per-project list that the shared action adds ignored files to.
    return PhpCSBlackList.getInstance(project);
  }

  @Override
  protected @NotNull String getToolName() {
    return "PHP_CodeSniffer";
  }

  @Override
  protected @NotNull QualityToolProjectConfigurableForm getToolConfigurable(@NotNull Project project) {
    return new PhpCSConfigurable(project);
  }

  @Override
  protected QualityToolsIgnoreFilesConfigurable getIgnoredFilesConfigurable(@NotNull Project project) {
    return new PhpCSIgnoredFilesConfigurable(project);
  }
}
