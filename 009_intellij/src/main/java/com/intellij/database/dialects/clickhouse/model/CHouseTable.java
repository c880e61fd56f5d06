/*
 * Models a ClickHouse table under a schema, with positioned columns of type CHouseTableColumn. It
 * also holds a nullable engine name and engine parameter string, each with a getter, a setter and
 * a string meta property. The same pair appears on CHouseMatView, but as separate descriptors.
 */
package com.intellij.database.dialects.clickhouse.model;

import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CHouseTable  extends BasicModTable, CHouseLikeTable {
  @Nullable
  @Override
  default CHouseSchema getSchema() {
    // The schema is the parent itself, so both calls give the same object or null.
    return getParent();
  }

  @Override
  @Nullable
  CHouseSchema getParent();

  @Override
  default @Nullable NamingFamily<@NotNull ? extends CHouseTable> getParentFamily() {
    // By default no family is returned for the table's siblings.
    return null;
  }

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends CHouseTableColumn> getColumns();

  @Nullable
  String getEngine();

  @Nullable
  String getEngineParams();

  void setEngine(@Nullable String engine);

  void setEngineParams(@Nullable String engineParams);

  /**
   * These descriptors are bound to CHouseTable, so they stay distinct from the same-named ones on
   * CHouseMatView.
   */
  BasicMetaProperty<String> ENGINE = BasicMetaProperty.create("Engine", BasicMetaType.Types.STRING, CHouseTable.class);
  BasicMetaProperty<String> ENGINE_PARAMS = BasicMetaProperty.create("EngineParams", BasicMetaType.Types.STRING, CHouseTable.class);
}
