/*
 * Plugs PHP Mess Detector into the shared add-to-ignored action, with each override handing the
 * base class one tool-specific piece: the project's blacklist, the display name, the settings form
 * and the ignored-files page.
 */
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolAddToIgnoredAction;
import com.jetbrains.php.tools.quality.QualityToolBlackList;
import com.jetbrains.php.tools.quality.QualityToolProjectConfigurableForm;
import com.jetbrains.php.tools.quality.QualityToolsIgnoreFilesConfigurable;

import org.jetbrains.annotations.NotNull;

public class MessDetectorAddToIgnoredAction extends QualityToolAddToIgnoredAction {
  @Override
  @NotNull
  protected QualityToolBlackList getBlackList(Project project) {
    // Looked up the same way as in the annotator, which passes this blacklist to the tool process.
    final MessDetectorBlackList blacklist = MessDetectorBlackList.getInstance(project);

    return blacklist;
  }

  @Override
  @NotNull
  protected String getToolName() {
    return "PHP Mess Detector";
  }

  @Override
  @NotNull
  protected QualityToolProjectConfigurableForm getToolConfigurable(@NotNull Project project) {
    return new MessDetectorConfigurable(project);
  }

  @Override
  protected QualityToolsIgnoreFilesConfigurable getIgnoredFilesConfigurable(@NotNull Project project) {
    return new MessDetectorIgnoredFilesConfigurable(project);
  }
}
