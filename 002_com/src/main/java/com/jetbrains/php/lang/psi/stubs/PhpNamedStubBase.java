package com.jetbrains.php.lang.psi.stubs;

import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

/**
 * The stub of a named element that may have a doc comment; this host builds no stubs, so no element has one.
 */
public interface PhpNamedStubBase<T extends PhpNamedElement> extends PhpNamedStub<T> {
  boolean hasDocComment();
}
