// Stand-in for the Python plug-in's string literal: a quoted text and the value it stands for.
package com.jetbrains.python.psi;

public interface StringLiteralExpression extends PyExpression {
  String getStringValue();
}
