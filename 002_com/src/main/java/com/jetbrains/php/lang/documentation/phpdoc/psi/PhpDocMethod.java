/*
 * The marker type of methods that tags declare, with a filter and a shared empty array.
 */
package com.jetbrains.php.lang.documentation.phpdoc.psi;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.Method;

/**
 * A method a @method tag declares.
 */
public interface PhpDocMethod extends Method, PhpDocPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpDocMethod;
  /**
   * An empty array shared by code that returns no such methods.
   */
  PhpDocMethod[] EMPTY_ARRAY = new PhpDocMethod[0];
}
