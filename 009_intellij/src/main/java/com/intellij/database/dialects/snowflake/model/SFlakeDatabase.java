/*
 * Describes a database under an SFlakeRoot, holding a modifiable family of SFlakeSchema children
 * and two settings: a transient flag and an integer retention time. Each setting has a getter, a
 * setter and a BasicMetaProperty descriptor.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModMateDatabase;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SFlakeDatabase extends BasicModMateDatabase {

  /**
   * Not an override: a typed alias that returns the parent root.
   */
  @Nullable
  default SFlakeRoot getRoot() {
    return getParent();
  }

  @Nullable
  @Override
  SFlakeRoot getParent();

  /**
   * The default returns null, so no parent family is reported.
   */
  @Nullable
  @Override
  default NamingFamily<@NotNull ? extends SFlakeDatabase> getParentFamily() {
    return null;
  }

  @NotNull
  @Override
  ModNamingFamily<@NotNull ? extends SFlakeSchema> getSchemas();

  boolean isTransientDb();

  /**
   * A plain int; this interface fixes no unit or range for it.
   */
  int getRetentionTime();

  void setTransientDb(boolean transientDb);

  void setRetentionTime(int retentionTime);

  /**
   * The descriptor names TransientDb and RetentionTime match the accessor names minus their is or
   * get prefix.
   */
  BasicMetaProperty<Boolean> TRANSIENT_DB = BasicMetaProperty.create("TransientDb", BasicMetaType.Types.BOOLEAN, SFlakeDatabase.class);
  BasicMetaProperty<Integer> RETENTION_TIME = BasicMetaProperty.create("RetentionTime", BasicMetaType.Types.INT, SFlakeDatabase.class);
}
