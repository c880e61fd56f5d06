/*
 * An array literal node that gives its key-value entries and tells which syntax it was written in.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import org.jetbrains.annotations.NotNull;

/**
 * An array literal: [1, 2] or array('a' => 1).
 */
public interface ArrayCreationExpression extends PhpExpression {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ArrayCreationExpression;

  @NotNull
  Iterable<ArrayHashElement> getHashElements();

  /**
   * Whether it is written [...], not array(...).
   */
  default boolean isShortSyntax() {
    // Only the first child is checked: "[1, 2]" starts with chLBRACKET and gives true, while
    // "array(1, 2)" gives false.
    return PhpPsiUtil.isOfType(getFirstChild(), PhpTokenTypes.chLBRACKET);
  }
}
