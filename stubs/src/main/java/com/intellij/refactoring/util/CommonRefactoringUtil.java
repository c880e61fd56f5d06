// Stand-in for the host IDE's refactoring helpers: the read-only check.
package com.intellij.refactoring.util;

import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiElement;

public final class CommonRefactoringUtil {
  private CommonRefactoringUtil() {
  }

  /** Whether the element's file may be written; if not, tells the user so. */
  public static boolean checkReadOnlyStatus(PsiElement element) {
    if (element.isWritable()) return true;
    Messages.showErrorDialog(element.getProject(), "The file " + element.getContainingFile().getName() + " is read-only", "Read-only");
    return false;
  }
}
