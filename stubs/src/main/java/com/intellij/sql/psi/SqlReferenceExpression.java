// Stand-in for the SQL plug-in's PSI: a name that refers to an object, qualified or not.
package com.intellij.sql.psi;

public interface SqlReferenceExpression extends SqlExpression {
  /** The last part of the name, unquoted. */
  String getName();
}
