// Stand-in for the PHP plug-in's PSI: a constant declared with const, at the top level or in a namespace.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.stubs.PhpNamedStub;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class ConstantImpl extends PhpNamedElementImpl<PhpNamedStub> implements Constant {
  public ConstantImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpConstant(this);
    else visitor.visitElement(this);
  }

  /** The expression after =. */
  @Override
  public PsiElement getValue() {
    PsiElement assignment = PhpPsiUtil.getChildOfType(this, PhpTokenTypes.opASGN);
    return assignment != null ? PhpPsiUtil.getNextSiblingIgnoreWhitespace(assignment, true) : null;
  }

  /** The doc comment before its const statement, which holds the constants it declares. */
  @Override
  public PhpDocComment getDocComment() {
    return PhpPsiUtil.getDocCommentFor(this, constant -> ObjectUtils.tryCast(constant.getParent(), PhpPsiElement.class));
  }

  /** Gives the name node the new name. */
  @Override
  public PsiElement setName(String name) {
    ASTNode nameNode = getNameNode();
    if (nameNode != null && !name.equals(nameNode.getText())) {
      nameNode.getTreeParent().replaceChild(nameNode, PhpPsiElementFactory.createConstantReference(getProject(), name).getNameNode());
    }
    return this;
  }

  /** How a value shows: its text, or null for none. */
  public static String getValuePresentationInternal(PsiElement value) {
    return value != null ? value.getText() : null;
  }
}
