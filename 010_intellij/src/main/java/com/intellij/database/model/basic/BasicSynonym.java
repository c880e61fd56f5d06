/*
 * Read-only view of where a synonym points: optional schema and object names and a required object
 * kind.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.ObjectKind;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BasicSynonym extends BasicMajorObject, BasicMixinSynonym {
  @Nullable String getTargetSchemaName();

  @Nullable String getTargetObjectName();

  @NotNull ObjectKind getTargetObjectKind();
}
