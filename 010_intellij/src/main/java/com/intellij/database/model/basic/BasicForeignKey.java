package com.intellij.database.model.basic;

import org.jetbrains.annotations.Nullable;

/**
 * A foreign key: the key of another table (in this schema, or in the named one) that its columns refer to.
 */
public interface BasicForeignKey extends BasicConstraint {
  @Nullable String getRefSchemaName();

  @Nullable String getRefTableName();

  @Nullable String getRefKeyName();
}
