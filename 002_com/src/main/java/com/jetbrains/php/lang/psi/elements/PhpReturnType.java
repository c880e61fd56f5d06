/*
 * Models the return type a function declares, and answers its queries by looking among its own
 * child nodes.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import org.jetbrains.annotations.Nullable;

/**
 * The return type a function declares.
 */
public interface PhpReturnType extends PhpTypedElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpReturnType;

  /**
   * Whether it is written ?Type.
   */
  default boolean isNullable() {
    // Looks for a ? operator token among its children; for example, ?int has one and int has none.
    return PhpPsiUtil.getChildOfType(this, PhpTokenTypes.opQUEST) != null;
  }

  @Nullable
  default ClassReference getClassReference() {
    // Returns the first child that matches ClassReference.INSTANCEOF, or null when no child is a
    // class reference.
    return PhpPsiUtil.getChildByCondition(this, ClassReference.INSTANCEOF);
  }
}
