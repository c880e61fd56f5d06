/*
 * Project service holding the paths that PHP CS Fixer skips, saved as the "PhpCSFixerBlackList"
 * component in php.xml; getInstance fetches it from the project's services.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolBlackList;

import org.jetbrains.annotations.NotNull;

/**
 * The files of a project that PHP CS Fixer leaves out.
 */
@State(name = "PhpCSFixerBlackList", storages = @Storage("php.xml"))
public class PhpCSFixerBlackList extends QualityToolBlackList {
  public static PhpCSFixerBlackList getInstance(@NotNull Project project) {
    return project.getService(PhpCSFixerBlackList.class);
  }
}
