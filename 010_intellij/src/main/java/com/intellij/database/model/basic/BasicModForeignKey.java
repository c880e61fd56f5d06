/*
 * Makes a foreign key's reference writable: the schema, table and key names, the referenced column
 * names, and the update and delete cascade rules. Each constant describes one of these properties
 * by name, value type and owning interface, and carries the name of the setter it matches.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.CascadeRule;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BasicModForeignKey extends BasicForeignKey, BasicModConstraint, BasicModMixinForeignKey {
  BasicMetaProperty<String> REF_SCHEMA_NAME = BasicMetaProperty.create("RefSchemaName", BasicMetaType.Types.STRING, BasicModForeignKey.class);
  BasicMetaProperty<String> REF_TABLE_NAME = BasicMetaProperty.create("RefTableName", BasicMetaType.Types.STRING, BasicModForeignKey.class);
  BasicMetaProperty<String> REF_KEY_NAME = BasicMetaProperty.create("RefKeyName", BasicMetaType.Types.STRING, BasicModForeignKey.class);
  BasicMetaProperty<List<String>> REF_COL_NAMES = BasicMetaProperty.create("RefColNames", BasicMetaType.Types.LIST_OF_STRING, BasicModForeignKey.class);
  BasicMetaProperty<CascadeRule> ON_UPDATE = BasicMetaProperty.create("OnUpdate", BasicMetaType.Types.CASCADE_RULE, BasicModForeignKey.class);
  BasicMetaProperty<CascadeRule> ON_DELETE = BasicMetaProperty.create("OnDelete", BasicMetaType.Types.CASCADE_RULE, BasicModForeignKey.class);

  /**
   * This name may be null, like the table and key names. The column list and both cascade rules
   * must not be null.
   */
  void setRefSchemaName(@Nullable String refSchemaName);

  void setRefTableName(@Nullable String refTableName);

  void setRefKeyName(@Nullable String refKeyName);

  void setRefColNames(@NotNull List<String> refColNames);

  /**
   * This varargs form of the list setter lets callers name referenced columns inline, and
   * REF_COL_NAMES covers both forms.
   */
  void setRefColNames(String... refColNames);

  void setOnUpdate(@NotNull CascadeRule onUpdate);

  void setOnDelete(@NotNull CascadeRule onDelete);
}
