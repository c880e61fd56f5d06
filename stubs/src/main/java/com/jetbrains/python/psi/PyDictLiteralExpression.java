// Stand-in for the Python plug-in's dict literal: {key: value, ...}.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public class PyDictLiteralExpression extends PsiElementBase implements PyExpression {
  static final IElementType DICT_LITERAL = new IElementType("Py:DICT_LITERAL_EXPRESSION");

  PyDictLiteralExpression() {
    super(DICT_LITERAL);
  }

  public PyKeyValueExpression[] getElements() {
    List<PyKeyValueExpression> elements = new ArrayList<>();
    for (PsiElement child : getChildren()) {
      if (child instanceof PyKeyValueExpression element) elements.add(element);
    }
    return elements.toArray(new PyKeyValueExpression[0]);
  }
}
