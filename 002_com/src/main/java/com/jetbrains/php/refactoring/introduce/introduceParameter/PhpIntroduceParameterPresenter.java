/*
 * Ties the introduce-parameter dialog to its handler and context. The base presenter supplies all
 * the behaviour, and the constructor only passes these three on to it.
 */
package com.jetbrains.php.refactoring.introduce.introduceParameter;

import com.jetbrains.php.refactoring.introduce.PhpIntroduceBasePresenter;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;
import com.jetbrains.php.refactoring.introduce.introduceVariable.PhpIntroduceVariableSettings;

/**
 * Asks for the new parameter's name.
 */
public class PhpIntroduceParameterPresenter extends PhpIntroduceBasePresenter<PhpIntroduceVariableSettings> {
  public PhpIntroduceParameterPresenter(PhpIntroduceParameterDialog dialog, PhpIntroduceParameterHandler handler, PhpIntroduceContext context) {
    super(dialog, handler, context);
  }
}
