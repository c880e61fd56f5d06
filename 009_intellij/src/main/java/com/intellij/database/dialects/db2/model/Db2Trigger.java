/*
 * Models a DB2 trigger whose parent is a Db2TriggerTarget, such as a Db2Table or Db2View, and
 * whose source text comes through Db2SourceAware. It adds a nullable schema name with a setter and
 * a meta property.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModTrigger;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.Nullable;

public interface Db2Trigger extends Db2SourceAware, BasicModTrigger {
  /**
   * Returns the same object as getParent and getMajorObject, so all three are null together for a
   * trigger with no parent.
   */
  default @Nullable Db2TriggerTarget getTriggerTarget() {
    return getParent();
  }

  @Override @Nullable Db2TriggerTarget getParent();

  @Override
  default @Nullable NamingFamily<? extends Db2Trigger> getParentFamily() {
    return null;
  }

  @Override
  default @Nullable Db2TriggerTarget getMajorObject() {
    return getTriggerTarget();
  }

  @Nullable String getSchemaName();

  void setSchemaName(@Nullable String schema);

  static BasicMetaProperty<String> SCHEMA_NAME = BasicMetaProperty.create("SchemaName", BasicMetaType.Types.STRING, Db2Trigger.class);
}
