// Stand-in for the Python plug-in's decorator list: the decorators of a function.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

public class PyDecoratorList extends PsiElementBase {
  static final IElementType DECORATOR_LIST = new IElementType("Py:DECORATOR_LIST");

  PyDecoratorList() {
    super(DECORATOR_LIST);
  }

  public PyDecorator findDecorator(String name) {
    for (PsiElement child : getChildren()) {
      if (child instanceof PyDecorator decorator && name.equals(decorator.getName())) return decorator;
    }
    return null;
  }
}
