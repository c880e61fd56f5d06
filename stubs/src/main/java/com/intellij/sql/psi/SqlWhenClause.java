// Stand-in for the SQL plug-in's PSI: a trigger's WHEN clause.
package com.intellij.sql.psi;

public interface SqlWhenClause extends SqlClause {
  SqlExpression getExpression();
}
