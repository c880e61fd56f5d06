package com.jetbrains.php.lang.psi.elements;

import org.jetbrains.annotations.Nullable;

/**
 * A statement with an expression after its keyword, as break 2.
 */
public interface StatementWithArgument extends Statement {
  @Nullable
  PhpPsiElement getArgument();
}
