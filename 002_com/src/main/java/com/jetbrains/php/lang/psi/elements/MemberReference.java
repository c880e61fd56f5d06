package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A reference to a member of a class.
 */
public interface MemberReference extends PhpReference {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof MemberReference;

  /**
   * The expression before "->" or "::".
   */
  PhpExpression getClassReference();

  /**
   * Whether the member is reached with "::".
   */
  boolean isStatic();

  PhpModifier.State getReferenceType();
}
