/*
 * Models a database element of this dialect that sits under an MsRoot and holds MsSchema children.
 * getRoot is a typed alias of getParent, whose return type is narrowed here, and getParentFamily
 * defaults to null. Collation and fingerprint are nullable strings set through plain setters.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModMateDatabase;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 See {@linkplain com.intellij.database.model.basic.BasicModMateDatabase BasicModMateDatabase}
 */
public interface MsDatabase extends MsExtendedPropertiesHolder,  MsMixinDatabase,  BasicModMateDatabase, BasicModIdentifiedElement {
  default @Nullable MsRoot getRoot() {
    return getParent();
  }

  @Override
  @Nullable MsRoot getParent();

  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends MsDatabase> getParentFamily() {
    return null;
  }

  @Override
  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends MsSchema> getSchemas();

  @Nullable String getCollation();

  @Nullable String getFingerprint();

  void setCollation(@Nullable String collation);

  void setFingerprint(@Nullable String fingerprint);

  /**
   * These constants describe the two getter/setter pairs above as STRING meta properties owned by
   * MsDatabase, under the names given here.
   */
  BasicMetaProperty<String> COLLATION = BasicMetaProperty.create("Collation", BasicMetaType.Types.STRING, MsDatabase.class);

  BasicMetaProperty<String> FINGERPRINT = BasicMetaProperty.create("Fingerprint", BasicMetaType.Types.STRING, MsDatabase.class);

}
