// Stand-in for the PHP plug-in's PSI: a namespace, its statements in a group statement, with a control flow of its own.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.codeInsight.PhpScope;
import com.jetbrains.php.codeInsight.PhpScopeImpl;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlow;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.stubs.PhpNamespaceStub;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Set;

public class PhpNamespaceImpl extends PhpNamedElementImpl<PhpNamespaceStub> implements PhpNamespace {
  private final PhpScope myScope = new PhpScopeImpl(this);

  public PhpNamespaceImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpNamespace(this);
    else visitor.visitElement(this);
  }

  /** The whole name with a leading backslash, "\A\B" for namespace A\B. */
  @Override
  public String getFQN() {
    PhpNamespaceReference parent = PhpPsiUtil.getChildByCondition(this, PhpNamespaceReference.INSTANCEOF);
    return PhpLangUtil.toFQN((parent != null ? parent.getFullName() : "") + getName());
  }

  @Override
  public String getNamespaceName() {
    String fqn = getFQN();
    return fqn.substring(0, fqn.lastIndexOf('\\') + 1);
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

  @Override
  public PhpScope getScope() {
    return myScope;
  }

  @Override
  public PhpControlFlow getControlFlow() {
    return myScope.getControlFlow();
  }

  @Override
  public Set<CharSequence> getPredefinedVariables() {
    return Set.of();
  }

  @Override
  public void subtreeChanged() {
    myScope.clear();
  }
}
