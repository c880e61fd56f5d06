package com.jetbrains.php.lang.psi.elements;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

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

  String getName();

  CharSequence getNameCS();

  ASTNode getNameNode();

  String getFQN();

  String getNamespaceName();
}
