/*
 * Models a class, interface or trait declaration and what can be asked of it. This covers its kind
 * flags, the names and the elements of its superclass, interfaces, traits and mixins, its fields
 * and methods, and its modifier.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.List;

/**
 * A class, interface or trait.
 */
public interface PhpClass extends PhpNamedElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpClass;
  /**
   * A shared zero-length array that can be returned instead of allocating a new one.
   */
  PhpClass[] EMPTY_ARRAY = new PhpClass[0];

  boolean isInterface();

  boolean isTrait();

  boolean isAbstract();

  boolean isFinal();

  boolean isAnonymous();

  @NotNull
  String getPresentableFQN();

  @Nullable
  String getSuperFQN();

  @Nullable
  String getSuperName();

  @Nullable
  PhpClass getSuperClass();

  /**
   * Names only, as a String array that is never null; getImplementedInterfaces gives the interface
   * classes themselves.
   */
  String @NotNull [] getInterfaceNames();

  PhpClass[] getImplementedInterfaces();

  String @NotNull [] getTraitNames();

  PhpClass[] getTraits();

  boolean hasTraitUses();

  List<PhpTraitUseRule> getTraitUseRules();

  String @NotNull [] getMixinNames();

  PhpClass[] getMixins();

  /**
   * The superclass, the interfaces and the traits.
   */
  PhpClass[] getSupers();

  ExtendsList getExtendsList();

  ImplementsList getImplementsList();

  /**
   * Its own and inherited fields and constants.
   */
  Collection<Field> getFields();

  /**
   * Only the fields of the class itself, unlike getFields, which also takes in inherited ones.
   */
  Field[] getOwnFields();

  @Nullable
  Field findOwnFieldByName(CharSequence name, boolean findConstant);

  @Nullable
  Field findFieldByName(CharSequence name, boolean findConstant);

  /**
   * Its own and inherited methods.
   */
  Collection<Method> getMethods();

  /**
   * Only the methods of the class itself, unlike getMethods, which also takes in inherited ones.
   */
  Method[] getOwnMethods();

  @Nullable
  Method findOwnMethodByName(CharSequence name);

  @Nullable
  Method findMethodByName(CharSequence name);

  @Nullable
  Method getConstructor();

  @Nullable
  Method getOwnConstructor();

  boolean hasMethodTags();

  boolean hasPropertyTags();

  boolean hasConstructorFields();

  boolean hasStaticMembers();

  boolean hasOwnStaticMembers();

  @NotNull
  PhpModifier getModifier();
}
