package com.jetbrains.php.lang.psi.stubs;

import com.jetbrains.php.lang.psi.elements.PhpClass;

/**
 * The stub of a class; this host builds no stubs, so no element has one.
 */
public interface PhpClassStub extends PhpNamedStub<PhpClass> {
  String getNamespaceName();

  String getSuperclass();

  String[] getInterfaces();

  String[] getTraits();

  String[] getMixins();

  boolean hasTraitUses();

  boolean isAbstract();

  boolean isFinal();

  boolean isInterface();

  boolean isTrait();

  boolean hasOwnStaticMembers();

  boolean hasPropertyTags();

  boolean hasMethodTags();

  boolean hasConstructorFields();
}
