/*
 * Describes a schema under an SFlakeDatabase that contains seven modifiable families: tables,
 * views, materialized views, routines, sequences, formats and tasks. It also holds a transient
 * flag, a managed-access flag and an integer retention time, each with a getter, a setter and a
 * descriptor. Its RETENTION_TIME descriptor is declared separately from the one on SFlakeDatabase,
 * with SFlakeSchema as its owner.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SFlakeSchema extends BasicModSchema {

  /**
   * The database is the direct parent.
   */
  @Nullable
  @Override
  default SFlakeDatabase getDatabase() {
    return getParent();
  }

  @Nullable
  @Override
  SFlakeDatabase getParent();

  /**
   * The default returns null, so no parent family is reported.
   */
  @Nullable
  @Override
  default NamingFamily<@NotNull ? extends SFlakeSchema> getParentFamily() {
    return null;
  }

  /**
   * These child collections are ModNamingFamily instances rather than the positioning families
   * used for columns.
   */
  @NotNull
  ModNamingFamily<@NotNull ? extends SFlakeTable> getTables();

  @NotNull
  ModNamingFamily<@NotNull ? extends SFlakeView> getViews();

  @NotNull
  ModNamingFamily<@NotNull ? extends SFlakeMatView> getMatViews();

  @NotNull
  ModNamingFamily<@NotNull ? extends SFlakeRoutine> getRoutines();

  @NotNull
  ModNamingFamily<@NotNull ? extends SFlakeSequence> getSequences();

  @NotNull
  ModNamingFamily<@NotNull ? extends SFlakeFormat> getFormats();

  @NotNull
  ModNamingFamily<@NotNull ? extends SFlakeTask> getTasks();

  boolean isTransientSc();

  boolean isManagedAccess();

  int getRetentionTime();

  void setTransientSc(boolean transientSc);

  void setManagedAccess(boolean managedAccess);

  void setRetentionTime(int retentionTime);

  BasicMetaProperty<Boolean> TRANSIENT_SC = BasicMetaProperty.create("TransientSc", BasicMetaType.Types.BOOLEAN, SFlakeSchema.class);
  BasicMetaProperty<Boolean> MANAGED_ACCESS = BasicMetaProperty.create("ManagedAccess", BasicMetaType.Types.BOOLEAN, SFlakeSchema.class);
  /**
   * Has the same property name as SFlakeDatabase.RETENTION_TIME but is owned by SFlakeSchema.
   */
  BasicMetaProperty<Integer> RETENTION_TIME = BasicMetaProperty.create("RetentionTime", BasicMetaType.Types.INT, SFlakeSchema.class);
}
