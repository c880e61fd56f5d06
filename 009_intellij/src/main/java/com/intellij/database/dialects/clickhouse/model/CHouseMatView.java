/*
 * Models a ClickHouse materialized view. It sits under a schema, lists its columns as a positioned
 * naming family, and carries its engine name and engine parameters as nullable strings. Each
 * string has a getter, a setter and a meta property descriptor.
 */
package com.intellij.database.dialects.clickhouse.model;

import com.intellij.database.model.basic.BasicModMatView;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CHouseMatView extends CHouseSourceAware, CHouseLikeTable, BasicModMatView {
  @Nullable
  @Override
  default CHouseSchema getSchema() {
    // The schema is just the parent, so this and getParent return the same object, or null when
    // there is no parent.
    return getParent();
  }

  @Override
  @Nullable
  CHouseSchema getParent();

  @Override
  default @Nullable NamingFamily<@NotNull ? extends CHouseMatView> getParentFamily() {
    // By default no family is returned for the view's siblings.
    return null;
  }

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends CHouseMatViewColumn> getColumns();

  @Nullable
  String getEngine();

  @Nullable
  String getEngineParams();

  void setEngine(@Nullable String engine);

  void setEngineParams(@Nullable String engineParams);

  /**
   * Descriptors for the two engine strings, typed STRING and bound to CHouseMatView rather than to
   * CHouseTable.
   */
  BasicMetaProperty<String> ENGINE = BasicMetaProperty.create("Engine", BasicMetaType.Types.STRING, CHouseMatView.class);
  BasicMetaProperty<String> ENGINE_PARAMS = BasicMetaProperty.create("EngineParams", BasicMetaType.Types.STRING, CHouseMatView.class);
}
