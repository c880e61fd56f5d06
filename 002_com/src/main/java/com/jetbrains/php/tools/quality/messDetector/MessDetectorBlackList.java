/*
 * Project service holding the paths that PHP Mess Detector skips, saved as the
 * "MessDetectorBlackList" component in php.xml; getInstance fetches it from the project's
 * services.
 */
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolBlackList;

import org.jetbrains.annotations.NotNull;

/**
 * The files of a project that PHP Mess Detector leaves out.
 */
@State(name = "MessDetectorBlackList", storages = @Storage("php.xml"))
public class MessDetectorBlackList extends QualityToolBlackList {
  public static MessDetectorBlackList getInstance(@NotNull Project project) {
    return project.getService(MessDetectorBlackList.class);
  }
}
