package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Another name for an object, possibly in another schema.
 */
public interface DasSynonym extends DasObject {
  @Deprecated
  @Nullable DasObject resolveTarget();

  @NotNull Iterable<String> getTargetPath();
}
