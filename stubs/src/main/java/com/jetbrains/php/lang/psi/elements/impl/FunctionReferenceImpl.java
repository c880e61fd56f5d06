// Stand-in for the PHP plug-in's PSI: a call of a function, or the function a use function imports; an unqualified name in code that no use imports, not found in its namespace, is looked for in the global one.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeSignatureKey;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FunctionReferenceImpl extends PhpReferenceImpl implements FunctionReference {
  public FunctionReferenceImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpFunctionCall(this);
    else visitor.visitElement(this);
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

  /** The functions of its name declared in its file. */
  @Override
  public Collection<? extends PhpNamedElement> resolveLocal() {
    List<PhpNamedElement> result = new ArrayList<>();
    if (getName() != null && getContainingFile() instanceof PhpFile file) {
      for (PhpNamedElement element : file.getTopLevelDefs().get(getFQN())) {
        if (element instanceof Function) result.add(element);
      }
    }
    return result;
  }

  @Override
  public Collection<? extends PhpNamedElement> resolveGlobal(boolean incompleteCode) {
    return getName() != null ? lookUp(PhpIndex.getInstance(getProject())::getFunctionsByFQN) : List.of();
  }

  @Override
  public PhpType resolveLocalType() {
    return PhpType.EMPTY;
  }

  @Override
  public String getSignature() {
    return getName() != null ? PhpTypeSignatureKey.FUNCTION.sign(lookedUpFQN(PhpIndex.getInstance(getProject())::getFunctionsByFQN)) : "";
  }
}
