// Stand-in for the SQL plug-in's formatter block of a symbol (a parenthesis, a comma, an operator).
package com.intellij.sql.formatter.model;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiFile;

public class SqlSymbol extends SqlBlock {
  public SqlSymbol(ASTNode node, PsiFile context) {
    super(node, context);
  }
}
