package com.jetbrains.php.tools.quality;

import org.jetbrains.annotations.NotNull;

/**
 * Reads what a quality tool prints, line by line.
 */
public abstract class QualityToolMessageProcessor {
  /** A line of the tool's output, with its line break. */
  public abstract void parseLine(@NotNull String line);

  /** The tool's output has ended. */
  public void done() {
  }
}
