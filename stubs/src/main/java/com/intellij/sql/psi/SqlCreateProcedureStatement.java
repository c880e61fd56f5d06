// Stand-in for the SQL plug-in's PSI: a CREATE PROCEDURE statement.
package com.intellij.sql.psi;

public interface SqlCreateProcedureStatement extends SqlCreateStatement {
}
