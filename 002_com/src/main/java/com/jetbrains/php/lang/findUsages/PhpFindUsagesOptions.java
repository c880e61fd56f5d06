package com.jetbrains.php.lang.findUsages;

import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.project.Project;

/**
 * The options of a search for the usages of PHP elements: the project's files.
 */
public class PhpFindUsagesOptions extends FindUsagesOptions {
  public PhpFindUsagesOptions(Project project) {
    super(project);
  }
}
