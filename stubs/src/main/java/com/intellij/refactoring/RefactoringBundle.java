// Stand-in for the host IDE's refactoring messages: the keys the code uses, from messages/RefactoringBundle.properties.
package com.intellij.refactoring;

import com.intellij.AbstractBundle;

public final class RefactoringBundle extends AbstractBundle {
  private static final RefactoringBundle INSTANCE = new RefactoringBundle();

  private RefactoringBundle() {
    super("messages.RefactoringBundle");
  }

  public static String message(String key, Object... params) {
    return INSTANCE.getMessage(key, params);
  }

  /** "Cannot perform refactoring." with the reason after it. */
  public static String getCannotRefactorMessage(String message) {
    return message("cannot.perform.refactoring") + (message == null ? "" : "\n" + message);
  }
}
