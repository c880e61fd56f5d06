// Stand-in for the Python plug-in's decorator: @name or @name(arguments) before a function.
package com.jetbrains.python.psi;

import com.intellij.psi.tree.IElementType;

public class PyDecorator extends PyCallExpression {
  static final IElementType DECORATOR = new IElementType("Py:DECORATOR_CALL");

  PyDecorator() {
    super(DECORATOR);
  }

  public String getName() {
    PyReferenceExpression callee = getCallee();
    return callee == null ? null : callee.getName();
  }
}
