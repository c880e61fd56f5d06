/*
 * Models a trigger attached to a table, carrying its definer and the names of the triggers it
 * precedes and follows, as plain strings. The table, the parent and the major object resolve to
 * one element through default methods, while the schema must come from the implementation.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.basic.BasicModTrigger;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MysqlBaseTrigger extends MysqlBaseSourceAware, BasicModSchemaObject, BasicModTrigger {
  @Override
  default @Nullable MysqlBaseTable getTable() {
    return getParent();
  }

  @Nullable
  @Override
  MysqlBaseTable getParent();

  /**
   * Chains through getTable to getParent, so overriding getParent alone changes all three.
   */
  @Override
  default @Nullable MysqlBaseTable getMajorObject() {
    return getTable();
  }

  @Override
  default @Nullable NamingFamily<? extends @NotNull MysqlBaseTrigger> getParentFamily() {
    return null;
  }

  @Nullable
  @Override
  MysqlBaseSchema getSchema();

  @Nullable String getDefiner();

  /**
   * Ordering is kept by name only; nothing here resolves the name to a trigger in the same table.
   */
  @Nullable String getPrecedesTriggerName();

  @Nullable String getFollowsTriggerName();

  void setDefiner(@Nullable String definer);

  void setPrecedesTriggerName(@Nullable String precedesTriggerName);

  void setFollowsTriggerName(@Nullable String followsTriggerName);

  @SuppressWarnings("unused")
  BasicMetaProperty<String> DEFINER = BasicMetaProperty.create("Definer", BasicMetaType.Types.STRING, MysqlBaseTrigger.class);
  @SuppressWarnings("unused")
  BasicMetaProperty<String> PRECEDES_TRIGGER_NAME = BasicMetaProperty.create("PrecedesTriggerName", BasicMetaType.Types.STRING, MysqlBaseTrigger.class);
  @SuppressWarnings("unused")
  BasicMetaProperty<String> FOLLOWS_TRIGGER_NAME = BasicMetaProperty.create("FollowsTriggerName", BasicMetaType.Types.STRING, MysqlBaseTrigger.class);
}
