package com.jetbrains.php.refactoring;

import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.changeSignature.ChangeSignatureHandler;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureHandler;
import com.jetbrains.php.refactoring.extract.extractInterface.PhpExtractInterfaceHandler;
import com.jetbrains.php.refactoring.introduce.introduceConstant.PhpIntroduceConstantHandler;
import com.jetbrains.php.refactoring.introduce.introduceParameter.PhpIntroduceParameterHandler;

/**
 * The PHP refactorings the host runs through their handlers.
 */
public class PhpRefactoringSupportProvider extends RefactoringSupportProvider {
  @Override
  public ChangeSignatureHandler getChangeSignatureHandler() {
    return new PhpChangeSignatureHandler();
  }

  @Override
  public RefactoringActionHandler getExtractInterfaceHandler() {
    return new PhpExtractInterfaceHandler();
  }

  @Override
  public RefactoringActionHandler getIntroduceConstantHandler() {
    return new PhpIntroduceConstantHandler();
  }

  @Override
  public RefactoringActionHandler getIntroduceParameterHandler() {
    return new PhpIntroduceParameterHandler();
  }
}
