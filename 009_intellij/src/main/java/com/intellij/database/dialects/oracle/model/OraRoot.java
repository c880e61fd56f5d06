/*
 * Top of the Oracle model tree: a single-database root that holds schemas in a naming-identifying
 * family and tablespaces in a plain naming family. It also holds a nullable catalog access mode
 * string with a setter and a meta-property.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModSingleDatabaseRoot;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OraRoot extends BasicModSingleDatabaseRoot {
  /**
   * OraSchema.getRoot leads back here, and OraDataFile.getDatabase returns this type.
   */
  @NotNull
  @Override
  ModNamingIdentifyingFamily<@NotNull ? extends OraSchema> getSchemas();

  @NotNull
  ModNamingFamily<@NotNull ? extends OraTablespace> getTablespaces();

  @Nullable String getCatalogAccessMode();

  void setCatalogAccessMode(@Nullable String catalogAccessMode);

  BasicMetaProperty<String> CATALOG_ACCESS_MODE = BasicMetaProperty.create("CatalogAccessMode", BasicMetaType.Types.STRING, OraRoot.class);
}
