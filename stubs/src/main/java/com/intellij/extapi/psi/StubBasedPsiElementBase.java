// Stand-in for the host IDE's stub-based element base: this host builds no stubs, so an element works from its tree node.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayFactory;

import java.util.ArrayList;
import java.util.List;

public class StubBasedPsiElementBase<T extends StubElement> extends PsiElementBase {
  private final T myStub;

  public StubBasedPsiElementBase(ASTNode node) {
    super(node);
    myStub = null;
  }

  /** An element of its stub, over an empty node of the type. */
  public StubBasedPsiElementBase(T stub, IStubElementType nodeType) {
    super(nodeType);
    myStub = stub;
  }

  public T getStub() {
    return myStub;
  }

  /** The stub when one is loaded; none is in this host but for an element made from one. */
  public T getGreenStub() {
    return myStub;
  }

  public <E extends PsiElement> E[] getStubOrPsiChildren(IElementType type, ArrayFactory<E> factory) {
    return getStubOrPsiChildren(TokenSet.create(type), factory);
  }

  @SuppressWarnings("unchecked")
  public <E extends PsiElement> E[] getStubOrPsiChildren(TokenSet types, ArrayFactory<E> factory) {
    List<E> children = new ArrayList<>();
    for (PsiElement child : findChildrenByType(types)) children.add((E)child);
    return children.toArray(factory.create(0));
  }

  public <E extends PsiElement> E getStubOrPsiParentOfType(Class<E> parentClass) {
    return PsiTreeUtil.getParentOfType(this, parentClass);
  }
}
