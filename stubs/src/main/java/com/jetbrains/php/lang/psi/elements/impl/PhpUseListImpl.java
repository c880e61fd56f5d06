// Stand-in for the PHP plug-in's PSI: a use statement.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class PhpUseListImpl extends PhpASTElementImpl implements PhpUseList {
  public PhpUseListImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpUseList(this);
    else visitor.visitElement(this);
  }

  @Override
  public PhpUse[] getDeclarations() {
    PsiElement braces = PhpPsiUtil.getChildByCondition(this, PhpUseImpl.USE_BRACES_CONDITION);
    return PhpPsiUtil.<PhpUse>getChildren(braces != null ? braces : this, PhpUse.INSTANCEOF).toArray(new PhpUse[0]);
  }

  /** A comma after the list's last import, or null: use A, B,; */
  public static PsiElement getTrailingComma(PhpUseList list) {
    PsiElement last = PhpPsiUtil.getPrevSiblingIgnoreWhitespace(list.getLastChild(), true);
    return PhpPsiUtil.isOfType(last, PhpTokenTypes.opCOMMA) ? last : null;
  }

  @Override
  public boolean isTraitImport() {
    return getParent() instanceof PhpClass;
  }

  @Override
  public PhpNamespaceReference getNamespaceReference() {
    return PhpPsiUtil.getChildByCondition(this, PhpNamespaceReference.INSTANCEOF);
  }
}
