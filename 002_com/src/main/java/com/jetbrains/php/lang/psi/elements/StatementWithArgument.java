package com.jetbrains.php.lang.psi.elements;

/**
 * A statement with an expression after its keyword, as break 2.
 */
public interface StatementWithArgument extends Statement {
  PhpPsiElement getArgument();
}
