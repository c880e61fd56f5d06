/*
 * Tells the platform which handlers carry out four PHP refactorings: change signature, extract
 * interface, introduce constant and introduce parameter. Each getter makes a new handler on every
 * call, so no handler state is shared between runs.
 */
package com.jetbrains.php.refactoring;

import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.changeSignature.ChangeSignatureHandler;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureHandler;
import com.jetbrains.php.refactoring.extract.extractInterface.PhpExtractInterfaceHandler;
import com.jetbrains.php.refactoring.introduce.introduceConstant.PhpIntroduceConstantHandler;
import com.jetbrains.php.refactoring.introduce.introduceParameter.PhpIntroduceParameterHandler;
import org.jetbrains.annotations.NotNull;

/**
 * The PHP refactorings the host runs through their handlers.
 */
public class PhpRefactoringSupportProvider extends RefactoringSupportProvider {
  @NotNull
  @Override
  public ChangeSignatureHandler getChangeSignatureHandler() {
    return new PhpChangeSignatureHandler();
  }

  @NotNull
  @Override
  public RefactoringActionHandler getExtractInterfaceHandler() {
    return new PhpExtractInterfaceHandler();
  }

  @NotNull
  @Override
  public RefactoringActionHandler getIntroduceConstantHandler() {
    return new PhpIntroduceConstantHandler();
  }

  @NotNull
  @Override
  public RefactoringActionHandler getIntroduceParameterHandler() {
    return new PhpIntroduceParameterHandler();
  }
}
