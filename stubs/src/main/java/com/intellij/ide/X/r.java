// Stand-in for the string-hiding runtime's tracer: the tracer is not rebuilt, so nothing is traced.
package com.intellij.ide.X;

public class r {
  public static void n(String[] lines) {
  }
}
