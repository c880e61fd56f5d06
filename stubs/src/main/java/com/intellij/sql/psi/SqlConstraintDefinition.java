// Stand-in for the SQL plug-in's PSI: a constraint of a column or a table; its type tells which (COLLATE, NOT NULL, ...).
package com.intellij.sql.psi;

import com.intellij.database.model.DasObject;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;

public interface SqlConstraintDefinition extends PsiElement, DasObject {
  /** The constraint's expression: the collation of COLLATE, the predicate of CHECK, the value of DEFAULT. */
  Key<SqlExpression> EXPRESSION = Key.create("EXPRESSION");

  /** The constraint's part for the key, or null when it has none. */
  <T> T getConstraintParameter(Key<T> key);
}
