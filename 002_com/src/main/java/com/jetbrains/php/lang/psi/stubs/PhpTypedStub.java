package com.jetbrains.php.lang.psi.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

/**
 * The stub of a typed element; this host builds no stubs, so no element has one.
 */
public interface PhpTypedStub<T extends PsiElement> extends StubElement<T> {
  PhpType getType();
}
