package com.jetbrains.php.lang.psi.stubs;

import com.jetbrains.php.lang.psi.elements.Function;

import java.util.Collection;

/**
 * The stub of a function; this host builds no stubs, so no element has one.
 */
public interface PhpFunctionStub extends PhpNamedStub<Function> {
  boolean isReturningByReference();

  Collection<String> getDocExceptions();
}
