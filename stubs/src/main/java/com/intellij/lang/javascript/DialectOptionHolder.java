// Stand-in for the JavaScript plug-in's dialect options: the language level a dialect's syntax follows.
package com.intellij.lang.javascript;

public final class DialectOptionHolder {
  public static final DialectOptionHolder ECMA_6 = new DialectOptionHolder();

  private DialectOptionHolder() {
  }
}
