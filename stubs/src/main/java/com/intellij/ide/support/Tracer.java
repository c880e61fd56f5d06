// Stand-in for the string-hiding runtime's tracer: the tracer is not rebuilt, so nothing is traced.
package com.intellij.ide.support;

public class Tracer {
  public static void trace(String[] lines) {
  }
}
