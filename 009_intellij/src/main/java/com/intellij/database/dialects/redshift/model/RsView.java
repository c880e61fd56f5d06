/*
 * Describes a view that is both a PgBaseView and an RsLikeStoredTable. It has an RsSchema parent,
 * ordered RsViewColumn children, and one boolean flag, boundless, exposed through a getter, a
 * setter and the BOUNDLESS descriptor.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseView;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RsView extends PgBaseView, RsLikeStoredTable {
  /**
   * Returns the parent itself, so the schema is the direct parent.
   */
  @Nullable
  @Override
  default RsSchema getSchema() {
    return getParent();
  }

  @Nullable
  @Override
  RsSchema getParent();

  /**
   * The default returns null, so no parent family is reported.
   */
  @Nullable
  @Override
  default NamingIdentifyingFamily<@NotNull ? extends RsView> getParentFamily() {
    return null;
  }

  @NotNull
  @Override
  ModPositioningNamingFamily<@NotNull ? extends RsViewColumn> getColumns();

  /**
   * The accessor pair that the BOUNDLESS descriptor below names as Boundless.
   */
  boolean isBoundless();

  void setBoundless(boolean boundless);

  BasicMetaProperty<Boolean> BOUNDLESS = BasicMetaProperty.create("Boundless", BasicMetaType.Types.BOOLEAN, RsView.class);
}
