/*
 * Models a constant made by a define() call, as a kind of Constant.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A constant declared with define().
 */
public interface PhpDefine extends Constant {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpDefine;
}
