// Stand-in for the SQL plug-in's PSI: a CREATE TRIGGER statement.
package com.intellij.sql.psi;

public interface SqlCreateTriggerStatement extends SqlCreateStatement {
}
