package com.jetbrains.php.lang.psi.stubs;

import com.jetbrains.php.lang.psi.elements.Parameter;

/**
 * The stub of a parameter; this host builds no stubs, so no element has one.
 */
public interface PhpParameterStub extends PhpNamedStub<Parameter> {
  boolean isOptional();

  boolean isVariadic();

  boolean isPassByRef();

  String getDefaultValuePresentation();
}
