// Stand-in for the host IDE's command line run in a pseudo-terminal: this host has no terminal emulation, so the process starts with plain pipes; the initial width is kept.
package com.intellij.execution.configurations;

public class PtyCommandLine extends GeneralCommandLine {
  private int myInitialColumns = -1;

  public PtyCommandLine withInitialColumns(int initialColumns) {
    myInitialColumns = initialColumns;
    return this;
  }

  public int getInitialColumns() {
    return myInitialColumns;
  }
}
