// Stand-in for the PHP plug-in's PSI: a goto statement.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpGoto;
import com.jetbrains.php.lang.psi.elements.PhpGotoLabel;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.ArrayList;
import java.util.List;

public class PhpGotoImpl extends PhpASTElementImpl implements PhpGoto {
  public PhpGotoImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpGoto(this);
    else visitor.visitElement(this);
  }

  @Override
  public String getName() {
    ASTNode name = getNameNode();
    return name != null ? name.getText() : null;
  }

  @Override
  public ASTNode getNameNode() {
    PsiElement name = PhpPsiUtil.getChildOfType(this, PhpTokenTypes.IDENTIFIER);
    return name != null ? name.getNode() : null;
  }

  /** The labels of its name in its scope holder, those of the functions in it left out. */
  @Override
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    PhpScopeHolder scopeHolder = PhpPsiUtil.getParentByCondition(this, PhpScopeHolder.INSTANCE_OF);
    List<ResolveResult> results = new ArrayList<>();
    for (PhpGotoLabel label : PsiTreeUtil.findChildrenOfType(scopeHolder, PhpGotoLabel.class)) {
      if (getName() != null && getName().equals(label.getName()) && PhpPsiUtil.getParentByCondition(label, PhpScopeHolder.INSTANCE_OF) == scopeHolder) {
        results.add(new PsiElementResolveResult(label));
      }
    }
    return results.toArray(ResolveResult.EMPTY_ARRAY);
  }
}
