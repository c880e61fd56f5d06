package com.jetbrains.php.lang.psi.stubs;

import com.jetbrains.php.lang.psi.elements.Field;

/**
 * The stub of a field. No element has a stub.
 */
public interface PhpFieldStub extends PhpNamedStub<Field> {
  boolean isPrivate();

  boolean isProtected();

  boolean isStatic();

  String getDefaultValuePresentation();
}
