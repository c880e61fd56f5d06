package com.jetbrains.php.lang.psi.stubs;

import com.jetbrains.php.lang.psi.elements.Parameter;

/**
 * The stub of a parameter. No element has a stub.
 */
public interface PhpParameterStub extends PhpNamedStub<Parameter> {
  boolean isOptional();

  boolean isVariadic();

  boolean isPassByRef();

  String getDefaultValuePresentation();
}
