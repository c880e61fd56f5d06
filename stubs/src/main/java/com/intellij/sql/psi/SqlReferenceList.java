// Stand-in for the SQL plug-in's PSI: a parenthesized list of columns.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

public interface SqlReferenceList extends PsiElement {
  /** The plain column references of the list, in order. */
  List<SqlReferenceExpression> getReferenceList();
}
