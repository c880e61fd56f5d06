/*
 * Project service that holds the files PHP_CodeSniffer skips, with its state stored under the name
 * PhpCSBlackList in php.xml; getInstance returns the project's instance.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolBlackList;

import org.jetbrains.annotations.NotNull;

/**
 * The files of a project that PHP_CodeSniffer leaves out.
 */
@State(name = "PhpCSBlackList", storages = @Storage("php.xml"))
public class PhpCSBlackList extends QualityToolBlackList {
  public static PhpCSBlackList getInstance(@NotNull Project project) {
    return project.getService(PhpCSBlackList.class);
  }
}
