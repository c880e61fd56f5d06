/*
 * Models a PostgreSQL user mapping as a named, identified element whose parent is a foreign
 * server. It holds an optional user name and a non-null list of option strings, and each has
 * setters and a meta-property constant.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgUserMapping extends BasicModNamedElement, BasicModIdentifiedElement {

  /**
   * Alias for getParent, null whenever the parent is null.
   */
  default @Nullable PgForeignServer getForeignServer() {
    return getParent();
  }

  @Override
  @Nullable
  PgForeignServer getParent();


  /**
   * Returns null unless overridden, so this default exposes no family holding the mapping.
   */
  @Override
  @Nullable
  default NamingIdentifyingFamily<? extends PgUserMapping> getParentFamily() {
    return null;
  }

  /**
   * PostgreSQL: String user
   */
  @Nullable
  String getUser();

  /**
   * PostgreSQL: List<String> options
   */
  @NotNull
  List<String> getOptions();

  void setUser(@Nullable String value);

  /**
   * Options can be set from a list, which must be non-null, or from varargs strings.
   */
  void setOptions(@NotNull List<String> value);

  void setOptions(String... value);

  BasicMetaProperty<String> USER = BasicMetaProperty.create("User", BasicMetaType.Types.STRING, PgUserMapping.class);
  BasicMetaProperty<List<String>> OPTIONS =
    BasicMetaProperty.create("Options", BasicMetaType.Types.LIST_OF_STRING, PgUserMapping.class);
}
