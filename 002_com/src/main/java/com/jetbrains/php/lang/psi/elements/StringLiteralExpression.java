package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * A string literal.
 */
public interface StringLiteralExpression extends PhpExpression {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof StringLiteralExpression;

  /**
   * The text between the quotes.
   */
  @NotNull
  String getContents();

  boolean isSingleQuote();

  /**
   * Whether it is a heredoc or nowdoc: <<<TAG ... TAG.
   */
  default boolean isHeredoc() {
    return getText().startsWith("<<<");
  }
}
