package com.jetbrains.php.lang.psi.stubs;

import com.intellij.psi.stubs.NamedStub;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

/**
 * The stub of a named element; this host builds no stubs, so no element has one.
 */
public interface PhpNamedStub<T extends PhpNamedElement> extends NamedStub<T>, PhpTypedStub<T> {
  PhpType getDeclaredType();

  String getDeprecatedSinceVersion();

  boolean isInternal();
}
