// Stand-in for the PHP plug-in's PSI: a reference to a field, $a->b or A::$b.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeSignatureKey;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Set;

public class FieldReferenceImpl extends MemberReferenceImpl implements FieldReference {
  public FieldReferenceImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpFieldReference(this);
    else visitor.visitElement(this);
  }

  /** The name after ->, or the variable after ::. */
  @Override
  public ASTNode getNameNode() {
    ASTNode name = getNode().findChildByType(PhpTokenTypes.IDENTIFIER);
    return name != null ? name : getNode().findChildByType(PhpTokenTypes.VARIABLE);
  }

  /** The name, without the $ of a static field. */
  @Override
  public String getName() {
    String name = super.getName();
    return name != null && name.startsWith("$") ? name.substring(1) : name;
  }

  @Override
  protected PhpTypeSignatureKey getTypeSignatureKey() {
    return PhpTypeSignatureKey.FIELD;
  }

  @Override
  public Set<? extends PhpNamedElement> resolveMember(PhpClass phpClass, boolean defaultClass) {
    Field field = phpClass.findFieldByName(getName(), false);
    return field != null ? Set.of(field) : Set.of();
  }
}
