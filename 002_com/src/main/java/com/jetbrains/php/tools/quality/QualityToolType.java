package com.jetbrains.php.tools.quality;

import org.jetbrains.annotations.NotNull;

/**
 * A kind of quality tool, by the name it is shown under.
 */
public abstract class QualityToolType {
  @NotNull
  public abstract String getDisplayName();
}
