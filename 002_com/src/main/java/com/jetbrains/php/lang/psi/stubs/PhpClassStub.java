/*
 * Declares what the stub of a class reports: its namespace, its superclass, interfaces, traits and
 * mixins by name, its kind and modifiers, and flags for static members, doc tags, trait uses and
 * constructor fields.
 */
package com.jetbrains.php.lang.psi.stubs;

import com.jetbrains.php.lang.psi.elements.PhpClass;

/**
 * The stub of a class. No element has a stub.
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
