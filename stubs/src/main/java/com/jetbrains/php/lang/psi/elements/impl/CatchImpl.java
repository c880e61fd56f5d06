// Stand-in for the PHP plug-in's PSI: a catch clause.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.List;

public class CatchImpl extends PhpASTElementImpl implements Catch {
  public CatchImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpCatch(this);
    else visitor.visitElement(this);
  }

  @Override
  public List<ClassReference> getExceptionTypes() {
    return PhpPsiUtil.getChildren(this, ClassReference.INSTANCEOF);
  }

  @Override
  public Variable getException() {
    return PhpPsiUtil.getChildByCondition(this, Variable.INSTANCEOF);
  }

  @Override
  public GroupStatement getStatement() {
    return PhpPsiUtil.getChildByCondition(this, GroupStatement.INSTANCEOF);
  }
}
