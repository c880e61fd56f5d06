/*
 * Mixin holding a nullable condition string, read and written as a property.
 */
package com.intellij.database.dialects.snowflake.model;

import org.jetbrains.annotations.Nullable;

public interface SFlakeMixinTask {
  @Nullable String getCondition();

  void setCondition(@Nullable String condition);
}
