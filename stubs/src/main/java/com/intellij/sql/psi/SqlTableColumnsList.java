// Stand-in for the SQL plug-in's PSI: a table reference followed by the list of its columns (as CREATE INDEX names them).
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlTableColumnsList extends PsiElement {
  /** The list of columns: the column references and expressions within the parentheses. */
  SqlReferenceList getColumnsReferenceList();
}
