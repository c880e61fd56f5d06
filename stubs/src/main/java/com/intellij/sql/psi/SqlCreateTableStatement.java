// Stand-in for the SQL plug-in's PSI: a CREATE TABLE statement.
package com.intellij.sql.psi;

public interface SqlCreateTableStatement extends SqlCreateStatement {
}
