package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

/**
 * A class, interface or trait.
 */
public interface PhpClass extends PhpNamedElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpClass;
  PhpClass[] EMPTY_ARRAY = new PhpClass[0];

  boolean isInterface();

  boolean isTrait();

  boolean isAbstract();

  boolean isFinal();

  boolean isAnonymous();

  String getPresentableFQN();

  String getSuperFQN();

  String getSuperName();

  PhpClass getSuperClass();

  String[] getInterfaceNames();

  PhpClass[] getImplementedInterfaces();

  String[] getTraitNames();

  PhpClass[] getTraits();

  boolean hasTraitUses();

  List<PhpTraitUseRule> getTraitUseRules();

  String[] getMixinNames();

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

  Field[] getOwnFields();

  Field findOwnFieldByName(CharSequence name, boolean findConstant);

  Field findFieldByName(CharSequence name, boolean findConstant);

  /**
   * Its own and inherited methods.
   */
  Collection<Method> getMethods();

  Method[] getOwnMethods();

  Method findOwnMethodByName(CharSequence name);

  Method findMethodByName(CharSequence name);

  Method getConstructor();

  Method getOwnConstructor();

  boolean hasMethodTags();

  boolean hasPropertyTags();

  boolean hasConstructorFields();

  boolean hasStaticMembers();

  boolean hasOwnStaticMembers();

  PhpModifier getModifier();
}
