// Stand-in for the PHP plug-in's PSI: a name of a constant; true, false and null have their own types.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeSignatureKey;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConstantReferenceImpl extends PhpReferenceImpl implements ConstantReference {
  public ConstantReferenceImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpConstantReference(this);
    else visitor.visitElement(this);
  }

  /** The constants of its name in its file. */
  @Override
  public Collection<? extends PhpNamedElement> resolveLocal() {
    List<PhpNamedElement> result = new ArrayList<>();
    PsiElement file = getContainingFile();
    if (file instanceof PhpFile phpFile) {
      for (PhpNamedElement element : phpFile.getTopLevelDefs().get(getFQN())) {
        if (element instanceof Constant) result.add(element);
      }
    }
    return result;
  }

  /** The constants of its name in the project; an unqualified name in code that no use imports, not found in its namespace, is looked for in the global one. */
  @Override
  public Collection<? extends PhpNamedElement> resolveGlobal(boolean incompleteCode) {
    return lookUp(PhpIndex.getInstance(getProject())::getConstantsByFQN);
  }

  /** bool for true and false, null for null. */
  @Override
  public PhpType resolveLocalType() {
    String name = getName();
    if ("true".equalsIgnoreCase(name) || "false".equalsIgnoreCase(name)) return PhpType.BOOLEAN;
    return "null".equalsIgnoreCase(name) ? PhpType.NULL : PhpType.EMPTY;
  }

  @Override
  public String getSignature() {
    return PhpTypeSignatureKey.CONSTANT.sign(lookedUpFQN(PhpIndex.getInstance(getProject())::getConstantsByFQN));
  }
}
