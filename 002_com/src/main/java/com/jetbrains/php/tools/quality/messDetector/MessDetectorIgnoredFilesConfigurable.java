package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolsIgnoreFilesConfigurable;

import org.jetbrains.annotations.NotNull;

/**
 * The files of a project that PHP Mess Detector leaves out, as a settings page.
 */
public class MessDetectorIgnoredFilesConfigurable extends QualityToolsIgnoreFilesConfigurable {
  public MessDetectorIgnoredFilesConfigurable(@NotNull Project project) {
    super(MessDetectorBlackList.getInstance(project), "PHP Mess Detector");
  }
}
