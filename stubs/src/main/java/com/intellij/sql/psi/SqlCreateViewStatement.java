// Stand-in for the SQL plug-in's PSI: a CREATE VIEW statement.
package com.intellij.sql.psi;

public interface SqlCreateViewStatement extends SqlCreateStatement {
}
