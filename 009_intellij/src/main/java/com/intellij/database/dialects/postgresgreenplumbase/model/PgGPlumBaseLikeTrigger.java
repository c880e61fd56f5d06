/*
 * Adds a nullable fire mode to a trigger that is also a catalog object, described by a
 * PG_FIRE_MODE meta-property.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModTrigger;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.PgFireMode;

import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseLikeTrigger extends PgGPlumBaseCatalogObject, BasicModTrigger {
  BasicMetaProperty<PgFireMode> FIRE_MODE = BasicMetaProperty.create("FireMode", BasicMetaType.Types.PG_FIRE_MODE, PgGPlumBaseLikeTrigger.class);

  /**
   * Nullable, so callers must handle a trigger that has no fire mode.
   */
  @Nullable
  PgFireMode getFireMode();

  void setFireMode(@Nullable PgFireMode fireMode);

}
