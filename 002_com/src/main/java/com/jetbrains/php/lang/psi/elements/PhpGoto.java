package com.jetbrains.php.lang.psi.elements;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

/** A goto statement. */
public interface PhpGoto extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpGoto;

  String getName();

  /** The node of the label's name, or null. */
  ASTNode getNameNode();

  /** The labels of its name in its function or file. */
  ResolveResult[] multiResolve(boolean incompleteCode);
}
