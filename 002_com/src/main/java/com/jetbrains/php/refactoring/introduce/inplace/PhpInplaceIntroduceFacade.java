package com.jetbrains.php.refactoring.introduce.inplace;

import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;

/**
 * An introduce refactoring done in the editor, its new name then edited in place; it needs the host's live templates.
 */
public abstract class PhpInplaceIntroduceFacade<S> {
  protected final PhpIntroduceContext myContext;

  protected PhpInplaceIntroduceFacade(PhpIntroduceContext context) {
    myContext = context;
  }
}
