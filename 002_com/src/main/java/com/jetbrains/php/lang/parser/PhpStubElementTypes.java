/*
 * Defines the node types of PHP declarations as IStubElementType constants, each built by
 * element() with a debug name and PHP as its language.
 */
package com.jetbrains.php.lang.parser;

import com.intellij.psi.stubs.IStubElementType;
import com.jetbrains.php.lang.PhpLanguage;

/**
 * The tree nodes of PHP declarations, the elements that have stubs where stubs are built.
 */
public interface PhpStubElementTypes {
  IStubElementType CLASS = element("Class");
  IStubElementType CLASS_METHOD = element("Class method");
  IStubElementType FUNCTION = element("Function");
  IStubElementType CLASS_FIELD = element("Class field");
  IStubElementType CLASS_CONST = element("Class constant");
  IStubElementType CONST = element("Constant");
  IStubElementType DEFINE = element("Define");
  IStubElementType PARAMETER = element("Parameter");
  /**
   * Also a member of the tsEXPRESSIONS and ASSIGNABLE sets in PhpElementTypes.
   */
  IStubElementType VARIABLE = element("Variable");
  IStubElementType NAMESPACE = element("Namespace");
  IStubElementType USE = element("Use");
  IStubElementType TRAIT_USE_RULE = element("Trait use rule");

  /**
   * Each call makes a new, distinct type object, so no two constants here share one.
   */
  private static IStubElementType element(String debugName) {
    return new IStubElementType(debugName, PhpLanguage.INSTANCE);
  }
}
