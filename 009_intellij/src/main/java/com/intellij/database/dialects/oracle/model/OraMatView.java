/*
 * Models an Oracle materialized view. It combines table-like members (columns, triggers, row type)
 * with source dependencies, a tablespace name and the generic materialized-view contract. It adds
 * prebuilt and modifiable flags, plus refresh mode and refresh method values declared non-null.
 * OraGeneratedModelUtil.getAutoCreated reads isPrebuilt on the view that has the same name as a
 * MAT_VIEW table.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModMatView;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.OraMatViewRefreshMethod;
import com.intellij.database.model.properties.OraMatViewRefreshMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OraMatView extends OraMajorObject, OraLikeTable, OraSourceAware, OraMixinMatView, OraStoredSchemaObject,
                                    BasicModMatView {
  @Nullable
  default OraSchema getSchema() {
    return getParent();
  }

  @Nullable
  OraSchema getParent();

  @Nullable
  @Override
  default NamingIdentifyingFamily<@NotNull ? extends OraMatView> getParentFamily() {
    return null;
  }

  @NotNull
  @Override
  ModPositioningNamingFamily<@NotNull ? extends OraMatViewColumn> getColumns();

  @NotNull
  @Override
  ModNamingIdentifyingFamily<@NotNull ? extends OraMatViewTrigger> getTriggers();

  boolean isPrebuilt();

  boolean isModifiable();

  @NotNull OraMatViewRefreshMode getRefreshMode();

  @NotNull OraMatViewRefreshMethod getRefreshMethod();

  void setPrebuilt(boolean prebuilt);

  void setModifiable(boolean modifiable);

  void setRefreshMode(@NotNull OraMatViewRefreshMode refreshMode);

  void setRefreshMethod(@NotNull OraMatViewRefreshMethod refreshMethod);

  BasicMetaProperty<Boolean> PREBUILT = BasicMetaProperty.create("Prebuilt", BasicMetaType.Types.BOOLEAN, OraMatView.class);
  BasicMetaProperty<Boolean> MODIFIABLE = BasicMetaProperty.create("Modifiable", BasicMetaType.Types.BOOLEAN, OraMatView.class);
  /**
   * The refresh mode and method descriptors use Oracle-specific meta types that match their
   * accessor types.
   */
  BasicMetaProperty<OraMatViewRefreshMode> REFRESH_MODE = BasicMetaProperty.create("RefreshMode", BasicMetaType.Types.ORA_MAT_VIEW_REFRESH_MODE, OraMatView.class);
  BasicMetaProperty<OraMatViewRefreshMethod> REFRESH_METHOD = BasicMetaProperty.create("RefreshMethod", BasicMetaType.Types.ORA_MAT_VIEW_REFRESH_METHOD, OraMatView.class);
}
