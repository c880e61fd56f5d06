package com.jetbrains.php.lang.psi.elements;

import org.jetbrains.annotations.Nullable;

/**
 * A class declared as another name of a class, as class_alias() makes one.
 */
public interface PhpClassAlias extends PhpClass {
  /**
   * The class it is another name of, or null.
   */
  @Nullable
  PhpClass getOriginal();
}
