package com.jetbrains.php.lang.psi.stubs;

import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

/**
 * The stub of a named element that may have a doc comment. No element has a stub.
 */
public interface PhpNamedStubBase<T extends PhpNamedElement> extends PhpNamedStub<T> {
  boolean hasDocComment();
}
