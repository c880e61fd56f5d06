// Stand-in for the SQL plug-in's PSI: a column of a CREATE TABLE statement: its name, type and constraints.
package com.intellij.sql.psi;

import com.intellij.database.model.DasObject;
import com.intellij.psi.PsiElement;

public interface SqlColumnDefinition extends PsiElement, DasObject {
}
