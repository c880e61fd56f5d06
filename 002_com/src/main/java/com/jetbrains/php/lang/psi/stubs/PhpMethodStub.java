package com.jetbrains.php.lang.psi.stubs;

import com.jetbrains.php.lang.psi.elements.Method;

import java.util.Collection;

/**
 * The stub of a method; this host builds no stubs, so no element has one.
 */
public interface PhpMethodStub extends PhpNamedStub<Method> {
  boolean isReturningByReference();

  Collection<String> getDocExceptions();

  boolean isAbstract();

  boolean isFinal();

  boolean isStatic();

  boolean isPrivate();

  boolean isProtected();
}
