// Stand-in for the SQL plug-in's PSI: a CREATE statement, a definition of the object it names.
package com.intellij.sql.psi;

import com.intellij.database.model.DasObject;
import com.intellij.psi.PsiElement;

public interface SqlCreateStatement extends PsiElement, DasObject {
  /** The defined object's name, or null. */
  PsiElement getNameElement();
}
