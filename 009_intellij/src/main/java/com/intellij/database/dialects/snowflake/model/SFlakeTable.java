package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.NameValue;
import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.SFlakeTableKind;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Structure/representation of a Snowflake table
 */
public interface SFlakeTable extends BasicModTable, SFlakeLikeTable {

  /**
   * The schema is simply the parent element, so this returns null whenever getParent does.
   */
  @Override
  default @Nullable SFlakeSchema getSchema() {
    return getParent();
  }

  @Nullable
  @Override
  SFlakeSchema getParent();

  /**
   * Returns null by default, so a table reports no naming family unless an implementation
   * overrides this.
   */
  @Nullable
  @Override
  default NamingFamily<@NotNull ? extends SFlakeTable> getParentFamily() {
    return null;
  }

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends SFlakeTableColumn> getColumns();

  @Override
  @NotNull
  ModNamingFamily<@NotNull ? extends SFlakeKey> getKeys();

  @Override
  @NotNull
  ModNamingFamily<@NotNull ? extends SFlakeForeignKey> getForeignKeys();

  /**
   * Nullable, so callers must handle a table whose kind is unset. Typed to match TABLE_KIND.
   */
  @Nullable
  SFlakeTableKind getTableKind();

  @Nullable
  String getClusterBy();

  /**
   * Primitive int, so unlike the other table properties this never returns null. Typed to match
   * RETENTION_TIME's INT.
   */
  int getRetentionTime();

  //// Stage

  @NotNull
  List<NameValue> getStageFileFormat();

  @NotNull
  List<NameValue> getStageCopyOptions();

  @NotNull
  List<NameValue> getStageLocation();


  /**
   * Accepts null, mirroring the nullable getter.
   */
  void setTableKind(@Nullable SFlakeTableKind tableKind);

  void setClusterBy(@Nullable String clusterBy);

  void setRetentionTime(int retentionTime);

  void setStageFileFormat(@NotNull List<NameValue> stageFileFormat);
  void setStageFileFormat(NameValue... stageFileFormat);

  void setStageCopyOptions(@NotNull List<NameValue> stageCopyOptions);
  void setStageCopyOptions(NameValue... stageCopyOptions);

  void setStageLocation(@NotNull List<NameValue> stageLocation);
  void setStageLocation(NameValue... stageLocation);


  /**
   * Kind of the table
   */
  BasicMetaProperty<SFlakeTableKind> TABLE_KIND = BasicMetaProperty.create(
    "TableKind",
    BasicMetaType.Types.S_FLAKE_TABLE_KIND,
    SFlakeTable.class
  );

  /**
   * The columns that should be used for computing clustering keys for the table
   */
  BasicMetaProperty<String> CLUSTER_BY = BasicMetaProperty.create(
    "ClusterBy",
    BasicMetaType.Types.STRING,
    SFlakeTable.class
  );

  /**
   * Data retention time of the table
   */
  BasicMetaProperty<Integer> RETENTION_TIME = BasicMetaProperty.create(
    "RetentionTime",
    BasicMetaType.Types.INT,
    SFlakeTable.class
  );

  //// Stage
  /**
   * File Format
   *
   * Name of the file format options for the table
   * example (CSV)
   * <pre>{@code
   *     file_format = (<Type> = <Value> ...)
   * }</pre>
   */
  BasicMetaProperty<List<NameValue>> STAGE_FILE_FORMAT = BasicMetaProperty.create(
    "StageFileFormat",
    BasicMetaType.Types.LIST_OF_NAME_VALUE,
    SFlakeTable.class
  );

  /**
   * Copy Options
   *
   * Specifies one or more copy options to use while loading data into the table
   */
  BasicMetaProperty<List<NameValue>> STAGE_COPY_OPTIONS = BasicMetaProperty.create(
    "StageCopyOptions",
    BasicMetaType.Types.LIST_OF_NAME_VALUE,
    SFlakeTable.class
  );

  /**
   * Location
   *
   * Specifies the location of the files to load
   */
  BasicMetaProperty<List<NameValue>> STAGE_LOCATION = BasicMetaProperty.create(
    "StageLocation",
    BasicMetaType.Types.LIST_OF_NAME_VALUE,
    SFlakeTable.class
  );

}
