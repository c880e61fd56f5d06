/*
 * Models the root of a single-database model: it owns schemas, collations and users as naming
 * families, and stores a default engine and a default temporary engine as strings.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicModSingleDatabaseRoot;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MysqlBaseRoot extends MysqlBaseMixinRoot, BasicModSingleDatabaseRoot {
  /**
   * Overrides the inherited schemas family to narrow its element type to this dialect's schema.
   */
  @Override
  @NotNull ModNamingFamily<? extends @NotNull MysqlBaseSchema> getSchemas();

  @NotNull ModNamingFamily<? extends @NotNull MysqlBaseCollation> getCollations();

  @NotNull ModNamingFamily<? extends @NotNull MysqlBaseUser> getUsers();

  @Nullable String getDefaultEngine();

  @Nullable String getDefaultTmpEngine();

  void setDefaultEngine(@Nullable String defaultEngine);

  void setDefaultTmpEngine(@Nullable String defaultTmpEngine);

  /**
   * Meta descriptors name the two engine properties as strings owned by the root type.
   */
  @SuppressWarnings("unused")
  BasicMetaProperty<String> DEFAULT_ENGINE = BasicMetaProperty.create("DefaultEngine", BasicMetaType.Types.STRING, MysqlBaseRoot.class);
  @SuppressWarnings("unused")
  BasicMetaProperty<String> DEFAULT_TMP_ENGINE = BasicMetaProperty.create("DefaultTmpEngine", BasicMetaType.Types.STRING, MysqlBaseRoot.class);
}
