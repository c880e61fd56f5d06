// Stand-in for the host IDE's stub: the indexed summary of a PSI element; this host builds no stubs, so elements have none.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ArrayFactory;

import java.util.List;

public interface StubElement<T extends PsiElement> {
  T getPsi();

  StubElement<?> getParentStub();

  List<StubElement> getChildrenStubs();

  <E extends PsiElement> E[] getChildrenByType(IElementType type, ArrayFactory<E> factory);

  <E extends PsiElement> E[] getChildrenByType(TokenSet types, ArrayFactory<E> factory);

  <P extends PsiElement> P getParentStubOfType(Class<P> parentClass);
}
