package com.intellij.database.dialects.postgresgreenplumbase.model;

public interface PgGPlumBaseMixinSequence {
  /**
   * A sequence belongs to a column when a column owns it.
   */
  default boolean isBelongsToColumn() {
    return ((PgGPlumBaseSequence)this).isOwnedByColumn();
  }
}
