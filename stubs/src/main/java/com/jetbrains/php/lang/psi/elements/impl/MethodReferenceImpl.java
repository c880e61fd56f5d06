// Stand-in for the PHP plug-in's PSI: a call of a method, $a->b() or A::b().
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeSignatureKey;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Set;

public class MethodReferenceImpl extends MemberReferenceImpl implements MethodReference {
  public MethodReferenceImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpMethodReference(this);
    else visitor.visitElement(this);
  }

  @Override
  protected PhpTypeSignatureKey getTypeSignatureKey() {
    return PhpTypeSignatureKey.METHOD;
  }

  @Override
  public Set<? extends PhpNamedElement> resolveMember(PhpClass phpClass, boolean defaultClass) {
    Method method = phpClass.findMethodByName(getName());
    return method != null ? Set.of(method) : Set.of();
  }

  @Override
  public ParameterList getParameterList() {
    return PhpPsiUtil.getChildByCondition(this, ParameterList.INSTANCEOF);
  }

  @Override
  public PsiElement[] getParameters() {
    ParameterList list = getParameterList();
    return list != null ? list.getParameters() : PsiElement.EMPTY_ARRAY;
  }

  @Override
  public PsiElement getParameter(int index) {
    ParameterList list = getParameterList();
    return list != null ? list.getParameter(index) : null;
  }
}
