// Stand-in for the SQL plug-in's PSI: a CREATE INDEX statement.
package com.intellij.sql.psi;

public interface SqlCreateIndexStatement extends SqlCreateStatement {
  /** The reference to the indexed table. */
  SqlReferenceExpression getTargetReference();
}
