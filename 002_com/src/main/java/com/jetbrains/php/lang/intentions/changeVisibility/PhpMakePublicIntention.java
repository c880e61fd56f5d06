/*
 * Supplies public access to the base class, whose changeAccess methods write it into a member's
 * modifiers.
 */
package com.jetbrains.php.lang.intentions.changeVisibility;

import com.jetbrains.php.lang.psi.elements.PhpModifier;

/**
 * Makes a class member public.
 */
public class PhpMakePublicIntention extends PhpChangeVisibilityIntentionBase {
  @Override
  protected PhpModifier.Access getAccess() {
    return PhpModifier.Access.PUBLIC;
  }
}
