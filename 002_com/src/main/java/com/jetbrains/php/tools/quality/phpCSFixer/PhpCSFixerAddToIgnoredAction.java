/*
 * Gives the shared add-to-ignored action the PHP CS Fixer parts it needs: the project's ignore
 * list, the tool name, and the settings and ignored-files forms. Each call to the two form getters
 * builds a new form for the given project.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolAddToIgnoredAction;
import com.jetbrains.php.tools.quality.QualityToolBlackList;
import com.jetbrains.php.tools.quality.QualityToolProjectConfigurableForm;
import com.jetbrains.php.tools.quality.QualityToolsIgnoreFilesConfigurable;

import org.jetbrains.annotations.NotNull;

public class PhpCSFixerAddToIgnoredAction extends QualityToolAddToIgnoredAction {
  @NotNull
  @Override
  protected QualityToolBlackList getBlackList(Project project) {
    // Files ignored here are skipped when the annotator starts the tool, since it passes this same
    // list to the process runner.
    return PhpCSFixerBlackList.getInstance(project);
  }

  @NotNull
  @Override
  protected String getToolName() {
    return "PHP CS Fixer";
  }

  @NotNull
  @Override
  protected QualityToolProjectConfigurableForm getToolConfigurable(@NotNull Project project) {
    return new PhpCSFixerConfigurable(project);
  }

  @Override
  protected QualityToolsIgnoreFilesConfigurable getIgnoredFilesConfigurable(@NotNull Project project) {
    return new PhpCSFixerIgnoredFilesConfigurable(project);
  }
}
