/*
 * Models a named, identified role with privilege flags, a connection limit, a validity value and a
 * list of configuration strings. Each property has a meta-property descriptor plus a getter and a
 * setter of the matching type. The descriptor's type tag (BOOLEAN, LONG, STRING, LIST_OF_STRING)
 * must stay in step with those accessors.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgBaseRole extends BasicModNamedElement, BasicModIdentifiedElement {
  BasicMetaProperty<Boolean> SUPER_ROLE = BasicMetaProperty.create("SuperRole", BasicMetaType.Types.BOOLEAN, PgBaseRole.class);
  BasicMetaProperty<Boolean> CREATE_DB = BasicMetaProperty.create("CreateDb", BasicMetaType.Types.BOOLEAN, PgBaseRole.class);
  BasicMetaProperty<Long> CONNECTION_LIMIT = BasicMetaProperty.create("ConnectionLimit", BasicMetaType.Types.LONG, PgBaseRole.class);
  /**
   * ValidUntil is held as a nullable string rather than a date type.
   */
  BasicMetaProperty<String> VALID_UNTIL = BasicMetaProperty.create("ValidUntil", BasicMetaType.Types.STRING, PgBaseRole.class);
  BasicMetaProperty<List<String>> CONFIG = BasicMetaProperty.create("Config", BasicMetaType.Types.LIST_OF_STRING, PgBaseRole.class);

  boolean isSuperRole();

  boolean isCreateDb();

  long getConnectionLimit();

  @Nullable
  String getValidUntil();

  @NotNull
  List<String> getConfig();

  void setSuperRole(boolean isSuperRole);

  void setCreateDb(boolean createDb);

  void setConnectionLimit(long connectionLimit);

  void setValidUntil(@Nullable String validUntil);

  void setConfig(@NotNull List<String> config);

  void setConfig(String... config);

}
