// Stand-in for the PHP plug-in's PSI: the statements of a file, a group statement that no block's braces make.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

public class PhpFileStatementsImpl extends PhpASTElementImpl implements GroupStatement {
  public PhpFileStatementsImpl(ASTNode node) {
    super(node);
  }

  @Override
  public PsiElement[] getStatements() {
    return PhpPsiUtil.<PhpPsiElement>getChildren(this, PhpPsiElement.INSTANCEOF).toArray(PsiElement.EMPTY_ARRAY);
  }
}
