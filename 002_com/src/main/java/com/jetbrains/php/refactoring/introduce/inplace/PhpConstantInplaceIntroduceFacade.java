/*
 * Binds the in-place introduce base to the constant settings type. It only passes the context to
 * the base and adds no behaviour of its own.
 */
package com.jetbrains.php.refactoring.introduce.inplace;

import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;
import com.jetbrains.php.refactoring.introduce.introduceConstant.PhpIntroduceConstantSettings;

/**
 * Introducing a constant in the editor.
 */
public class PhpConstantInplaceIntroduceFacade extends PhpInplaceIntroduceFacade<PhpIntroduceConstantSettings> {
  public PhpConstantInplaceIntroduceFacade(PhpIntroduceContext context) {
    super(context);
  }
}
