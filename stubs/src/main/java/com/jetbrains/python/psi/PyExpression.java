// Stand-in for the Python plug-in's expression: an element of a Python file that stands for a value.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;

public interface PyExpression extends PsiElement {
}
