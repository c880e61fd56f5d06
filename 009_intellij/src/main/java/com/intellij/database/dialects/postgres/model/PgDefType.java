/*
 * Models a user-defined type in a schema, narrowing its attributes to PgDefTypeAttribute and its
 * checks to PgDefTypeCheck. It adds a non-null SubCategory with accessors and a descriptor, reads
 * its schema from the parent and reports no parent family.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDefType;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.PgDataTypeSubCategory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgDefType extends PgGPlumBaseDefType {
  @Override
  default @Nullable PgSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable
  PgSchema getParent();

  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends PgDefType> getParentFamily() {
    return null;
  }

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends PgDefTypeAttribute> getAttributes();

  /**
   * Overrides the inherited getChecks_2 accessor under that name, narrowing its element type to
   * PgDefTypeCheck.
   */
  @Override
  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends PgDefTypeCheck> getChecks_2();
  /**
   * Non-null, so setSubCategory needs a PgDataTypeSubCategory value and cannot clear it.
   */
  @NotNull PgDataTypeSubCategory getSubCategory();

  void setSubCategory(@NotNull PgDataTypeSubCategory subCategory);

  BasicMetaProperty<PgDataTypeSubCategory> SUB_CATEGORY = BasicMetaProperty.create(
    "SubCategory", BasicMetaType.Types.PG_DATA_TYPE_SUB_CATEGORY, PgDefType.class);
}
