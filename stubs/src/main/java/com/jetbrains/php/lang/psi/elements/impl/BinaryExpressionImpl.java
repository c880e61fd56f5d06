// Stand-in for the PHP plug-in's PSI: a binary expression, instanceof among them.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class BinaryExpressionImpl extends PhpExpressionImpl implements BinaryExpression {
  public BinaryExpressionImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpBinaryExpression(this);
    else visitor.visitElement(this);
  }

  @Override
  public PsiElement getLeftOperand() {
    return getFirstPsiChild();
  }

  @Override
  public PsiElement getRightOperand() {
    PhpPsiElement left = getFirstPsiChild();
    return left != null ? left.getNextPsiSibling() : null;
  }

  /** The operator: the first token that is neither white space nor a comment. */
  @Override
  public PsiElement getOperation() {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (!(child instanceof PhpPsiElement) && !(child instanceof PsiWhiteSpace) && !(child instanceof PsiComment) && !(child instanceof PsiErrorElement)) {
        return child;
      }
    }
    return null;
  }

  @Override
  public IElementType getOperationType() {
    PsiElement operation = getOperation();
    return operation != null ? operation.getNode().getElementType() : null;
  }
}
