// Stand-in for the Python plug-in's function: its decorators and its def line.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

public class PyFunction extends PsiElementBase {
  static final IElementType FUNCTION = new IElementType("Py:FUNCTION_DECLARATION");
  private String myName;

  PyFunction() {
    super(FUNCTION);
  }

  void setName(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public PyDecoratorList getDecoratorList() {
    return getFirstChild() instanceof PyDecoratorList list ? list : null;
  }
}
