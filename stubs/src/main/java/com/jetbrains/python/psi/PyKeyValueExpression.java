// Stand-in for the Python plug-in's key-value expression: one key: value entry of a dict literal.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

public class PyKeyValueExpression extends PsiElementBase implements PyExpression {
  static final IElementType KEY_VALUE = new IElementType("Py:KEY_VALUE_EXPRESSION");

  PyKeyValueExpression() {
    super(KEY_VALUE);
  }

  public PyExpression getKey() {
    for (PsiElement child : getChildren()) {
      if (child instanceof PyExpression expression) return expression;
    }
    return null;
  }
}
