// Stand-in for the Python plug-in's language level: the Python version a file or interpreter follows.
package com.jetbrains.python.psi;

public enum LanguageLevel {
  PYTHON27,
  PYTHON3;

  public static LanguageLevel getDefault() {
    return PYTHON3;
  }

  public boolean isPython2() {
    return this == PYTHON27;
  }
}
