/*
 * Supplies private access to the base class, whose changeAccess methods write it into a member's
 * modifiers.
 */
package com.jetbrains.php.lang.intentions.changeVisibility;

import com.jetbrains.php.lang.psi.elements.PhpModifier;

/**
 * Makes a class member private.
 */
public class PhpMakePrivateIntention extends PhpChangeVisibilityIntentionBase {
  @Override
  protected PhpModifier.Access getAccess() {
    return PhpModifier.Access.PRIVATE;
  }
}
