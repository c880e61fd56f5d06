// Stand-in for the Python plug-in's reference expression: a name, or names joined by dots.
package com.jetbrains.python.psi;

import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

public class PyReferenceExpression extends PsiElementBase implements PyExpression {
  static final IElementType REFERENCE = new IElementType("Py:REFERENCE_EXPRESSION");

  PyReferenceExpression() {
    super(REFERENCE);
  }

  /** The last name, after any qualifier. */
  public String getName() {
    String text = getText();
    return text.substring(text.lastIndexOf('.') + 1);
  }
}
