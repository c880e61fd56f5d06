package com.jetbrains.php.lang.psi.elements;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A variable.
 */
public interface Variable extends PhpReference, PhpNamedElement, RWAccess {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof Variable;

  /**
   * Whether the name is written plainly, as in $a, and not computed, as in $$a.
   */
  boolean canReadName();

  /**
   * Whether the variable is declared here: assigned, a foreach key or value, a catch variable and the like.
   */
  boolean isDeclaration();

  @NotNull
  String getName();

  @NotNull
  CharSequence getNameCS();

  @Nullable
  ASTNode getNameNode();

  @NotNull
  String getFQN();

  @NotNull
  String getNamespaceName();
}
