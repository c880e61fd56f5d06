// Stand-in for the Python plug-in's element generator: makes new elements to put in a file.
package com.jetbrains.python.psi;

import com.intellij.openapi.project.Project;

public final class PyElementGenerator {
  public static PyElementGenerator getInstance(Project project) {
    return project.getService(PyElementGenerator.class);
  }

  /** A single-quoted literal of the text. */
  public PyStringLiteralExpression createStringLiteralFromString(String unescaped) {
    return new PyStringLiteralExpression("'" + unescaped.replace("\\", "\\\\").replace("'", "\\'") + "'");
  }
}
