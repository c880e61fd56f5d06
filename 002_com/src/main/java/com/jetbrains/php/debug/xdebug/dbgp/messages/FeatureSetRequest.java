package com.jetbrains.php.debug.xdebug.dbgp.messages;

import org.jetbrains.annotations.NotNull;

/**
 * Sets one of the engine's features, such as max_depth.
 */
public class FeatureSetRequest extends DbgpRequest {
  public FeatureSetRequest(@NotNull String name, @NotNull String value) {
    super("feature_set", "-n", name, "-v", value);
  }
}
