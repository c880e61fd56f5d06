// Stand-in for the Python plug-in's call expression: a callee and its argument list.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

public class PyCallExpression extends PsiElementBase implements PyExpression {
  static final IElementType CALL = new IElementType("Py:CALL_EXPRESSION");

  PyCallExpression(IElementType type) {
    super(type);
  }

  public PyReferenceExpression getCallee() {
    for (PsiElement child : getChildren()) {
      if (child instanceof PyReferenceExpression reference) return reference;
    }
    return null;
  }

  public PyArgumentList getArgumentList() {
    for (PsiElement child : getChildren()) {
      if (child instanceof PyArgumentList list) return list;
    }
    return null;
  }

  /** The value of the keyword argument, else the positional argument at the index, where it is of the class. */
  public <T extends PsiElement> T getArgument(int index, String keyword, Class<T> argClass) {
    PyArgumentList list = getArgumentList();
    if (list == null) return null;
    PyExpression[] arguments = list.getArguments();
    PsiElement argument = null;
    for (PyExpression candidate : arguments) {
      if (candidate instanceof PyKeywordArgument keywordArgument && keywordArgument.getKeyword().equals(keyword)) {
        argument = keywordArgument.getValueExpression();
      }
    }
    if (argument == null && index < arguments.length && !(arguments[index] instanceof PyKeywordArgument)) argument = arguments[index];
    return argClass.isInstance(argument) ? argClass.cast(argument) : null;
  }
}
