/*
 * As a ControlStatement, it exposes its condition and the statement it controls.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * An elseif branch.
 */
public interface ElseIf extends ControlStatement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ElseIf;
}
