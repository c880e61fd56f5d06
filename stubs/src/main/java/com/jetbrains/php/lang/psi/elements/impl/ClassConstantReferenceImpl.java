// Stand-in for the PHP plug-in's PSI: a reference to a class constant, A::B; A::class is the class's name.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeSignatureKey;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Set;

public class ClassConstantReferenceImpl extends MemberReferenceImpl implements ClassConstantReference {
  public ClassConstantReferenceImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpClassConstantReference(this);
    else visitor.visitElement(this);
  }

  @Override
  protected PhpTypeSignatureKey getTypeSignatureKey() {
    return PhpTypeSignatureKey.CLASS_CONSTANT;
  }

  @Override
  public Set<? extends PhpNamedElement> resolveMember(PhpClass phpClass, boolean defaultClass) {
    Field constant = phpClass.findFieldByName(getName(), true);
    return constant != null ? Set.of(constant) : Set.of();
  }

  /** A::class is a string; other constants have the types of what they resolve to. */
  @Override
  public PhpType resolveLocalType() {
    return "class".equalsIgnoreCase(getName()) ? PhpType.STRING : super.resolveLocalType();
  }
}
