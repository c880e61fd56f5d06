// Stand-in for the PHP plug-in's PSI: a number literal.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

public class PhpNumberImpl extends PhpExpressionImpl implements PhpExpression {
  public PhpNumberImpl(ASTNode node) {
    super(node);
  }

  /** An integer or a float, as its token is. */
  @Override
  public PhpType getType() {
    return PhpPsiUtil.getChildOfType(this, PhpTokenTypes.FLOAT_LITERAL) != null ? PhpType.FLOAT : PhpType.INT;
  }
}
