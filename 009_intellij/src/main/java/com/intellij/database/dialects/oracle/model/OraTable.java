/*
 * Models an editable table that lives in a schema. It narrows the inherited child collections to
 * this dialect's column, index, key, foreign key, check and trigger types. It adds table-level
 * properties, and each one has a getter, a setter and a BasicMetaProperty descriptor. No separate
 * schema is stored: getSchema reads the parent, so the two always return the same object.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.ModSingletonFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.OraTableType;
import com.intellij.database.model.properties.TableOrganization;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OraTable extends BasicModTable, OraMajorObject, OraLikeTable, OraStoredSchemaObject {
  /**
   * Derived from getParent rather than held in a field, so a table with no parent schema reports
   * null here as well.
   */
  @Override
  default @Nullable OraSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable
  OraSchema getParent();

  /**
   * Always returns null, so code that walks up through parent families gets nothing from a table.
   */
  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends OraTable> getParentFamily() {
    return null;
  }

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends OraTableColumn> getColumns();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends OraIndex> getIndices();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends OraKey> getKeys();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends OraForeignKey> getForeignKeys();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends OraCheck> getChecks();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends OraTableTrigger> getTriggers();

  /**
   * Unlike the child collections above, materialized logs are held in a singleton family rather
   * than a naming family.
   */
  @NotNull ModSingletonFamily<@NotNull ? extends OraMatLog> getMatLogs();

  @NotNull OraTableType getTableType();
  @Nullable String getMasterTableName();
  boolean isSecondary();
  boolean isTemporaryPreserve();
  @NotNull TableOrganization getOrganization();
  @Nullable String getClusterName();
  /**
   * Declared non-null, so callers get a list even when no cluster columns are recorded.
   */
  @NotNull List<String> getClusterColNames();

  /**
   * Setters mirror the getters one to one: tableType and organization must be given, while
   * masterTableName and clusterName may be cleared with null.
   */
  void setTableType(@NotNull OraTableType tableType);
  void setMasterTableName(@Nullable String masterTableName);
  void setSecondary(boolean secondary);
  void setTemporaryPreserve(boolean temporaryPreserve);
  void setOrganization(@NotNull TableOrganization organization);
  void setClusterName(@Nullable String clusterName);
  void setClusterColNames(@NotNull List<String> clusterColNames);
  /**
   * Varargs overload of the List setter; both set ClusterColNames.
   */
  void setClusterColNames(String... clusterColNames);
  
  /**
   * Each descriptor pairs a name with a value type and this interface as owner. The name repeats
   * the accessor stem and the type matches the accessor, for example "ClusterColNames" with
   * LIST_OF_STRING for List<String> getClusterColNames.
   */
  BasicMetaProperty<OraTableType> TABLE_TYPE = BasicMetaProperty.create(
    "TableType", BasicMetaType.Types.ORA_TABLE_TYPE, OraTable.class);
  BasicMetaProperty<String> MASTER_TABLE_NAME = BasicMetaProperty.create(
    "MasterTableName", BasicMetaType.Types.STRING, OraTable.class);
  BasicMetaProperty<Boolean> SECONDARY = BasicMetaProperty.create(
    "Secondary", BasicMetaType.Types.BOOLEAN, OraTable.class);
  BasicMetaProperty<Boolean> TEMPORARY_PRESERVE = BasicMetaProperty.create(
    "TemporaryPreserve", BasicMetaType.Types.BOOLEAN, OraTable.class);
  BasicMetaProperty<TableOrganization> ORGANIZATION = BasicMetaProperty.create(
    "Organization", BasicMetaType.Types.TABLE_ORGANIZATION, OraTable.class);
  BasicMetaProperty<String> CLUSTER_NAME = BasicMetaProperty.create(
    "ClusterName", BasicMetaType.Types.STRING, OraTable.class);
  BasicMetaProperty<List<String>> CLUSTER_COL_NAMES = BasicMetaProperty.create(
    "ClusterColNames", BasicMetaType.Types.LIST_OF_STRING, OraTable.class);
}
