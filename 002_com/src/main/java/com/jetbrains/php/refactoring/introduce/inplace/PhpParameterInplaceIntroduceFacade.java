/*
 * Binds the in-place introduce base to the variable settings type for parameters. It only passes
 * the context to the base and adds nothing else.
 */
package com.jetbrains.php.refactoring.introduce.inplace;

import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;
import com.jetbrains.php.refactoring.introduce.introduceVariable.PhpIntroduceVariableSettings;

/**
 * Introducing a parameter in the editor.
 */
public class PhpParameterInplaceIntroduceFacade extends PhpInplaceIntroduceFacade<PhpIntroduceVariableSettings> {
  public PhpParameterInplaceIntroduceFacade(PhpIntroduceContext context) {
    super(context);
  }
}
