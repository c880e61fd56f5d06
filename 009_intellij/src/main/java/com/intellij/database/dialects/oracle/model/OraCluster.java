/*
 * Describes an Oracle cluster in the database model. It is a schema-owned stored object with
 * cluster columns, a singleton family of cluster indices, and storage settings: cluster type,
 * single-table mode, block size, hash expression and hash cardinality. Each setting has a getter,
 * a setter and a matching meta-property descriptor below.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.ClusterType;
import com.intellij.database.model.DasCluster;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.ModSingletonFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OraCluster extends OraMajorObject, DasCluster, OraStoredSchemaObject {
  @Nullable
  default OraSchema getSchema() {
    return getParent();
  }

  @Nullable
  OraSchema getParent();

  @Nullable
  @Override
  default NamingIdentifyingFamily<@NotNull ? extends OraCluster> getParentFamily() {
    return null;
  }

  @NotNull
  @Override
  ModPositioningNamingFamily<@NotNull ? extends OraClusterColumn> getColumns();

  @NotNull
  ModSingletonFamily<@NotNull ? extends OraClusterIndex> getIndices_2();

  @Nullable ClusterType getClusterType();
  boolean isSingleTable();
  int getBlockSize();
  @Nullable String getHashExpression();
  int getHashCardinality();

  void setClusterType(@Nullable ClusterType type);
  void setSingleTable(boolean single);
  void setBlockSize(int blockSize);
  void setHashExpression(@Nullable String expression);
  void setHashCardinality(int hashCardinality);

  /**
   * One descriptor per getter/setter pair above, each giving the property name, its value type and
   * OraCluster as owner. Each name matches its accessor without the get, is or set prefix, e.g.
   * SingleTable for isSingleTable.
   */
  BasicMetaProperty<ClusterType> CLUSTER_TYPE = BasicMetaProperty.create("ClusterType", BasicMetaType.Types.CLUSTER_TYPE, OraCluster.class);
  BasicMetaProperty<Boolean> SINGLE_TABLE = BasicMetaProperty.create("SingleTable", BasicMetaType.Types.BOOLEAN, OraCluster.class);
  BasicMetaProperty<Integer> BLOCK_SIZE = BasicMetaProperty.create("BlockSize", BasicMetaType.Types.INT, OraCluster.class);
  BasicMetaProperty<String> HASH_EXPRESSION = BasicMetaProperty.create("HashExpression", BasicMetaType.Types.STRING, OraCluster.class);
  BasicMetaProperty<Integer> HASH_CARDINALITY = BasicMetaProperty.create("HashCardinality", BasicMetaType.Types.INT, OraCluster.class);
}
