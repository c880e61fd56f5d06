// Stand-in for the PHP plug-in's PSI: a group statement; as such, the code of a file, and the base of the blocks in it (GroupStatementImpl).
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class FileGroupStatementImpl extends PhpASTElementImpl implements GroupStatement {
  public FileGroupStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public PsiElement[] getStatements() {
    return PhpPsiUtil.<PhpPsiElement>getChildren(this, PhpPsiElement.INSTANCEOF).toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpGroupStatement(this);
    else visitor.visitElement(this);
  }
}
