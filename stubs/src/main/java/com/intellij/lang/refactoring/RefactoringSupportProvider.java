// Stand-in for the host IDE's refactoring support of a language, registered as lang.refactoringSupport: the handlers of the refactorings it has, else null.
package com.intellij.lang.refactoring;

import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.changeSignature.ChangeSignatureHandler;

public abstract class RefactoringSupportProvider {
  public ChangeSignatureHandler getChangeSignatureHandler() {
    return null;
  }

  public RefactoringActionHandler getExtractInterfaceHandler() {
    return null;
  }

  public RefactoringActionHandler getIntroduceConstantHandler() {
    return null;
  }

  public RefactoringActionHandler getIntroduceParameterHandler() {
    return null;
  }
}
