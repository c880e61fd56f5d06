// Stand-in for the PHP plug-in's PSI: the return type a function declares.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.StubElement;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class PhpReturnTypeImpl extends PhpTypedElementImpl<StubElement> implements PhpReturnType {
  public PhpReturnTypeImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpReturnType(this);
    else visitor.visitElement(this);
  }

  /** The type the hint names, with null for ?Type. */
  @Override
  public PhpType getType() {
    PhpType type = new PhpType();
    // Only the first class reference is read, so A|B gives A alone here; the plug-in's class
    // covers every type of a union.
    ClassReference reference = PhpPsiUtil.getChildByCondition(this, ClassReference.INSTANCEOF);
    if (reference != null) type.add(PhpLangUtil.getTypeFromClassReference(reference));
    if (PhpPsiUtil.getChildOfType(this, PhpTokenTypes.opQUEST) != null) type.add(PhpType.NULL);
    return type;
  }
}
