/*
 * Creates the method signature preview that PHP refactoring dialogs show. It uses PHP file type
 * highlighting and starts with empty text.
 */
package com.jetbrains.php.refactoring.ui;

import com.intellij.openapi.project.Project;
import com.intellij.refactoring.ui.MethodSignatureComponent;
import com.jetbrains.php.lang.PhpFileType;
import org.jetbrains.annotations.NotNull;

/**
 * Components the PHP refactoring dialogs show code in.
 */
public final class PhpCodeComponentsFactory {
  private PhpCodeComponentsFactory() {
  }

  @NotNull
  public static MethodSignatureComponent createPhpMethodSignaturePreview(Project project) {
    return new MethodSignatureComponent("", project, PhpFileType.INSTANCE);
  }
}
