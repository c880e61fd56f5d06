// Stand-in for the PHP plug-in's PSI: a string literal.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class StringLiteralExpressionImpl extends PhpExpressionImpl implements StringLiteralExpression {
  public StringLiteralExpressionImpl(ASTNode node) {
    super(node);
  }

  @Override
  public String getContents() {
    String text = getText();
    return text.length() >= 2 ? text.substring(1, text.length() - 1) : "";
  }

  @Override
  public boolean isSingleQuote() {
    return getText().startsWith("'");
  }

  @Override
  public PhpType getType() {
    return PhpType.STRING;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpStringLiteralExpression(this);
    else visitor.visitElement(this);
  }
}
