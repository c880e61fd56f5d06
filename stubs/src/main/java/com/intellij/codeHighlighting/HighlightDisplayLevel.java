// Stand-in for the host IDE's display level of an inspection: the severity its problems are highlighted with.
package com.intellij.codeHighlighting;

import com.intellij.lang.annotation.HighlightSeverity;

import java.util.List;

public final class HighlightDisplayLevel {
  public static final HighlightDisplayLevel ERROR = new HighlightDisplayLevel(HighlightSeverity.ERROR);
  public static final HighlightDisplayLevel WARNING = new HighlightDisplayLevel(HighlightSeverity.WARNING);
  public static final HighlightDisplayLevel WEAK_WARNING = new HighlightDisplayLevel(HighlightSeverity.WEAK_WARNING);
  public static final HighlightDisplayLevel DO_NOT_SHOW = new HighlightDisplayLevel(HighlightSeverity.INFORMATION);
  private static final List<HighlightDisplayLevel> LEVELS = List.of(ERROR, WARNING, WEAK_WARNING, DO_NOT_SHOW);

  private final HighlightSeverity mySeverity;

  private HighlightDisplayLevel(HighlightSeverity severity) {
    mySeverity = severity;
  }

  /** The level of the severity; null for one that has none. */
  public static HighlightDisplayLevel find(HighlightSeverity severity) {
    for (HighlightDisplayLevel level : LEVELS) {
      if (level.mySeverity == severity) return level;
    }
    return null;
  }

  /** The level of the severity of the name; null for an unknown name. */
  public static HighlightDisplayLevel find(String name) {
    for (HighlightDisplayLevel level : LEVELS) {
      if (level.mySeverity.getName().equals(name)) return level;
    }
    return null;
  }

  public HighlightSeverity getSeverity() {
    return mySeverity;
  }

  @Override
  public String toString() {
    return mySeverity.getName();
  }
}
