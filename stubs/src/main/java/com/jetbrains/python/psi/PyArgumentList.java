// Stand-in for the Python plug-in's argument list: the parenthesized arguments of a call.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public class PyArgumentList extends PsiElementBase {
  static final IElementType ARGUMENT_LIST = new IElementType("Py:ARGUMENT_LIST");

  PyArgumentList() {
    super(ARGUMENT_LIST);
  }

  /** Positional and keyword arguments, in order. */
  public PyExpression[] getArguments() {
    List<PyExpression> arguments = new ArrayList<>();
    for (PsiElement child : getChildren()) {
      if (child instanceof PyExpression expression) arguments.add(expression);
    }
    return arguments.toArray(new PyExpression[0]);
  }
}
