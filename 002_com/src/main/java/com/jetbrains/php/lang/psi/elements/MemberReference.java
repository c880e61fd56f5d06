package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reference to a member of a class.
 */
public interface MemberReference extends PhpReference {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof MemberReference;

  /**
   * The expression before "->" or "::".
   */
  @Nullable
  PhpExpression getClassReference();

  /**
   * Whether the member is reached with "::".
   */
  boolean isStatic();

  @NotNull
  PhpModifier.State getReferenceType();
}
