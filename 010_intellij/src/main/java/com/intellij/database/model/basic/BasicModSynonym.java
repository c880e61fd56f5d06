/*
 * Makes a synonym's target writable: schema name, object name and object kind, each with a setter
 * and a meta-property descriptor owned by this interface.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BasicModSynonym extends BasicSynonym, BasicModMixinSynonym, BasicModMajorObject {
  BasicMetaProperty<String> TARGET_SCHEMA_NAME = BasicMetaProperty.create("TargetSchemaName", BasicMetaType.Types.STRING, BasicModSynonym.class);
  BasicMetaProperty<String> TARGET_OBJECT_NAME = BasicMetaProperty.create("TargetObjectName", BasicMetaType.Types.STRING, BasicModSynonym.class);
  /**
   * Uses the OBJECT_KIND meta type. The kind is non-null at its setter, while both names accept
   * null, matching the nullness of the getters in BasicSynonym.
   */
  BasicMetaProperty<ObjectKind> TARGET_OBJECT_KIND = BasicMetaProperty.create("TargetObjectKind", BasicMetaType.Types.OBJECT_KIND, BasicModSynonym.class);

  void setTargetSchemaName(@Nullable String targetSchemaName);

  void setTargetObjectName(@Nullable String targetObjectName);

  void setTargetObjectKind(@NotNull ObjectKind targetObjectKind);
}
