// Stand-in for the SQL plug-in's PSI: a clause of a statement (the parts of a trigger's head, a virtual table's USING, an argument).
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlClause extends PsiElement {
}
