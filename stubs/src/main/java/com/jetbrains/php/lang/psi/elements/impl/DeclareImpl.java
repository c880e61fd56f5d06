// Stand-in for the PHP plug-in's PSI: a declare statement, declare(ticks=1, strict_types=1), each directive a node of its own.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.Declare;

public class DeclareImpl extends StatementImpl implements Declare {
  public DeclareImpl(ASTNode node) {
    super(node);
  }

  /** The strict_types=... directive among its children, or null. */
  public static PsiElement getStrictTypesDirective(Declare declare) {
    for (PsiElement child = declare.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getText().replace(" ", "").startsWith("strict_types=")) return child;
    }
    return null;
  }
}
