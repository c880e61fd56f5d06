/*
 * Models a collation that belongs to a schema. It combines catalog-object, major-object and owner
 * traits and adds two text settings, Collate and CType, each with accessors and a descriptor. Its
 * schema is read from its parent, and it reports no parent family.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseCatalogObject;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseObjectWithOwner;
import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgCollation extends PgGPlumBaseCatalogObject, BasicModMajorObject, PgGPlumBaseObjectWithOwner {
  @Override
  default @Nullable PgSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable
  PgSchema getParent();

  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends PgCollation> getParentFamily() {
    return null;
  }

  /**
   * Both may be null, and the setters accept null to clear them.
   */
  @Nullable String getCollate();
  @Nullable String getCType();

  void setCollate(@Nullable String collate);
  void setCType(@Nullable String cType);

  BasicMetaProperty<String> COLLATE = BasicMetaProperty.create(
    "Collate", BasicMetaType.Types.STRING, PgCollation.class);
  /**
   * The constant is spelled C_TYPE, while the property name stays "CType" to match getCType and
   * setCType.
   */
  BasicMetaProperty<String> C_TYPE = BasicMetaProperty.create(
    "CType", BasicMetaType.Types.STRING, PgCollation.class);
}
