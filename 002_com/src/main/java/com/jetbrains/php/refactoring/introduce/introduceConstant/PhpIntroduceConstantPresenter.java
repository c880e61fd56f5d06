/*
 * Connects the constant dialog and handler to the shared presenter. Its show sets the context,
 * shows the dialog and, on OK, answers the dialog itself as the settings.
 */
package com.jetbrains.php.refactoring.introduce.introduceConstant;

import com.jetbrains.php.refactoring.introduce.PhpIntroduceBasePresenter;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;

/**
 * Asks for the new constant's name, access and class.
 */
public class PhpIntroduceConstantPresenter extends PhpIntroduceBasePresenter<PhpIntroduceConstantSettings> {
  public PhpIntroduceConstantPresenter(PhpIntroduceConstantDialog dialog, PhpIntroduceConstantHandler handler, PhpIntroduceContext context) {
    super(dialog, handler, context);
  }
}
