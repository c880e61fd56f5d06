/*
 * Describes a materialized view: an SFlakeLikeView that is also a BasicModMatView, with an
 * SFlakeSchema parent, ordered SFlakeMatViewColumn children and a nullable cluster-by string. The
 * secure flag comes from SFlakeLikeView.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModMatView;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SFlakeMatView extends SFlakeLikeView, BasicModMatView {
  /**
   * The schema is the direct parent.
   */
  @Nullable
  @Override
  default SFlakeSchema getSchema() {
    return getParent();
  }

  @Nullable
  @Override
  SFlakeSchema getParent();

  /**
   * The default returns null, so no parent family is reported.
   */
  @Nullable
  @Override
  default NamingFamily<@NotNull ? extends SFlakeMatView> getParentFamily() {
    return null;
  }

  @NotNull
  @Override
  ModPositioningNamingFamily<@NotNull ? extends SFlakeMatViewColumn> getColumns();

  /**
   * Held as one nullable string rather than as a list of column references.
   */
  @Nullable
  String getClusterBy();

  void setClusterBy(@Nullable String clusterBy);

  BasicMetaProperty<String> CLUSTER_BY = BasicMetaProperty.create("ClusterBy", BasicMetaType.Types.STRING, SFlakeMatView.class);
}
