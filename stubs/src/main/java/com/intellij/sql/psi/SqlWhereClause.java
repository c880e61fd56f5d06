// Stand-in for the SQL plug-in's PSI: a WHERE clause.
package com.intellij.sql.psi;

public interface SqlWhereClause extends SqlClause {
}
