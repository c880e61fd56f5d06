package com.jetbrains.php.lang.psi.elements;

/**
 * An element that is read or written.
 */
public interface RWAccess extends PhpPsiElement {
  /**
   * Whether the element is written here.
   */
  boolean isWriteAccess();
}
