// Stand-in for the host IDE's refactoring helpers: errors shown to the user (thrown in unit-test mode) and the read-only checks.
package com.intellij.refactoring.util;

import com.intellij.core.CoreBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

public final class CommonRefactoringUtil {
  private CommonRefactoringUtil() {
  }

  /** Whether the element's file may be written; if not, tells the user so. */
  public static boolean checkReadOnlyStatus(PsiElement element) {
    return checkReadOnlyStatusRecursively(element.getProject(), List.of(element), true);
  }

  /** Tells the user why the refactoring can't go on: a message dialog (a log line without a screen); thrown in unit-test mode. */
  public static void showErrorHint(Project project, Editor editor, String message, String title, String helpId) {
    if (ApplicationManager.getApplication().isUnitTestMode()) throw new RefactoringErrorHintException(message);
    Messages.showErrorDialog(project, message, title);
  }

  /** Whether every element's file may be written; if not, and when asked to, tells the user so. */
  public static boolean checkReadOnlyStatusRecursively(Project project, Collection<? extends PsiElement> elements, boolean notifyOnFail) {
    for (PsiElement element : elements) {
      if (!element.isWritable()) {
        if (notifyOnFail) showErrorHint(project, null, CoreBundle.message("editing.read.only.file.hint"), "Read-only", null);
        return false;
      }
    }
    return true;
  }

  public static class RefactoringErrorHintException extends RuntimeException {
    public RefactoringErrorHintException(String message) {
      super(message);
    }
  }
}
