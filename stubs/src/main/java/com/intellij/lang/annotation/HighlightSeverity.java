// Stand-in for the host IDE's highlight severity: a named level, ordered by its value.
package com.intellij.lang.annotation;

public class HighlightSeverity implements Comparable<HighlightSeverity> {
  public static final HighlightSeverity INFORMATION = new HighlightSeverity("INFORMATION", 10);
  public static final HighlightSeverity WEAK_WARNING = new HighlightSeverity("WEAK WARNING", 200);
  public static final HighlightSeverity WARNING = new HighlightSeverity("WARNING", 300);
  public static final HighlightSeverity ERROR = new HighlightSeverity("ERROR", 400);

  public final String myName;
  public final int myVal;

  public HighlightSeverity(String name, int value) {
    myName = name;
    myVal = value;
  }

  public String getName() {
    return myName;
  }

  /**
   * With no equals here, two instances of the same name are not equal, unlike the IDE's
   * HighlightSeverity, which compares them by name.
   */
  @Override
  public int compareTo(HighlightSeverity other) {
    return Integer.compare(myVal, other.myVal);
  }

  @Override
  public String toString() {
    return myName;
  }
}
