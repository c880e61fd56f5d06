// Stand-in for the SQL plug-in's PSI: a table's PRIMARY KEY or UNIQUE constraint over a list of columns.
package com.intellij.sql.psi;

public interface SqlTableKeyDefinition extends SqlConstraintDefinition {
  boolean isPrimary();
}
