// Stand-in for the Python plug-in's keyword argument: name=value in a call.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

public class PyKeywordArgument extends PsiElementBase implements PyExpression {
  static final IElementType KEYWORD_ARGUMENT = new IElementType("Py:KEYWORD_ARGUMENT_EXPRESSION");

  PyKeywordArgument() {
    super(KEYWORD_ARGUMENT);
  }

  public String getKeyword() {
    return getFirstChild().getText();
  }

  public PyExpression getValueExpression() {
    for (PsiElement child : getChildren()) {
      if (child instanceof PyExpression expression) return expression;
    }
    return null;
  }
}
