/*
 * Models a materialized view column with no properties of its own: its view and major object are
 * both the parent, and it reports no parent family.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLikeColumn;
import com.intellij.database.model.families.PositioningNamingFamily;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgMatViewColumn extends PgGPlumBaseLikeColumn {
  /**
   * Returns the parent typed as PgMatView, or null when the column has none.
   */
  default @Nullable PgMatView getMatView() {
    return getParent();
  }

  @Override
  @Nullable
  PgMatView getParent();

  /**
   * Chains through getMatView, so it matches getParent.
   */
  @Override
  default @Nullable PgMatView getMajorObject() {
    return getMatView();
  }

  @Override
  default @Nullable PositioningNamingFamily<@NotNull ? extends PgMatViewColumn> getParentFamily() {
    return null;
  }

  @Override
  @Nullable PgSchema getSchema();
}
