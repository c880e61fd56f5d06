// Stand-in for the PHP plug-in's parser: the operators of unary expressions.
package com.jetbrains.php.lang.parser.parsing.expressions;

import com.intellij.psi.tree.TokenSet;

import static com.jetbrains.php.lang.lexer.PhpTokenTypes.opDECREMENT;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.opINCREMENT;

public final class UnaryExpression {
  /** ++ and --, before or after what they change. */
  public static final TokenSet INC_DEC_OPERATORS = TokenSet.create(opINCREMENT, opDECREMENT);

  private UnaryExpression() {
  }
}
