package com.jetbrains.php.lang.psi.stubs;

import com.jetbrains.php.lang.psi.elements.Field;

/**
 * The stub of a field; this host builds no stubs, so no element has one.
 */
public interface PhpFieldStub extends PhpNamedStub<Field> {
  boolean isPrivate();

  boolean isProtected();

  boolean isStatic();

  String getDefaultValuePresentation();
}
