/*
 * Models a Hive database schema under a HiveBaseRoot. It exposes its tables and views as naming
 * families and adds optional location and owner strings to the name/value properties it inherits.
 * getRoot forwards to getParent, and getParentFamily is fixed to null.
 */
package com.intellij.database.dialects.hivebase.model;

import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HiveBaseSchema extends BasicModSchema, HiveBaseElementWithProperties {
  default @Nullable HiveBaseRoot getRoot() {
    return getParent();
  }

  @Override
  @Nullable HiveBaseRoot getParent();

  @Override
  default @Nullable NamingFamily<@NotNull ? extends HiveBaseSchema> getParentFamily() {
    return null;
  }

  /**
   * Both families are declared non-null, so a schema with no tables or views is still expected to
   * return a family rather than null.
   */
  @NotNull ModNamingFamily<@NotNull ? extends HiveBaseTable> getTables();
  @NotNull ModNamingFamily<@NotNull ? extends HiveBaseView> getViews();

  @Nullable String getLocation();
  @Nullable String getOwner();

  void setLocation(@Nullable String _location);
  void setOwner(@Nullable String _owner);

  BasicMetaProperty<String> LOCATION = BasicMetaProperty.create("Location", BasicMetaType.Types.STRING, HiveBaseSchema.class);
  BasicMetaProperty<String> OWNER = BasicMetaProperty.create("Owner", BasicMetaType.Types.STRING, HiveBaseSchema.class);
}
