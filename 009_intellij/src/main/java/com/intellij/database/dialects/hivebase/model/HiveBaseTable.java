/*
 * Shared table contract for the Hive dialects: a table under a HiveBaseSchema that holds storage
 * details such as the bucket count, the row-format serde and its properties, the input and output
 * formats, the drivers and the location. Columns and foreign keys are narrowed to the hivebase
 * types. Each storage getter has a setter and a meta-property constant registered on
 * HiveBaseTable. getSchema returns getParent, and HiveTable builds on this interface.
 */
package com.intellij.database.dialects.hivebase.model;

import com.intellij.database.model.NameValue;
import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HiveBaseTable extends BasicModTable, HiveBaseLikeTable {
  @Override
  default @Nullable HiveBaseSchema getSchema() {
    return getParent();
  }

  /**
   * This is narrowed to HiveBaseSchema, and the default getSchema relies on this return value.
   */
  @Override
  @Nullable HiveBaseSchema getParent();

  @Override
  default @Nullable NamingFamily<@NotNull ? extends HiveBaseTable> getParentFamily() {
    return null;
  }

  @Override
  @NotNull ModPositioningNamingFamily<@NotNull ? extends HiveBaseTableColumn> getColumns();
  @Override
  @NotNull ModNamingFamily<@NotNull ? extends HiveBaseForeignKey> getForeignKeys();

  /**
   * The bucket count is a primitive int, unlike the nullable strings below, so a missing count has
   * no null to fall back on.
   */
  int getBucketsNum();
  @Nullable String getRowFormatSerde();
  /**
   * Serde properties are a non-null list of name/value pairs, and the varargs setter is an inline
   * alternative to passing a List.
   */
  @NotNull List<NameValue> getSerdeProperties();
  @Nullable String getInputFormat();
  @Nullable String getOutputFormat();
  @Nullable String getInputDriver();
  @Nullable String getOutputDriver();
  @Nullable String getLocation();

  void setBucketsNum(int _bucketsNum);
  void setRowFormatSerde(@Nullable String _rowFormatSerde);
  void setSerdeProperties(@NotNull List<NameValue> _serdeProperties);
  void setSerdeProperties(NameValue... _serdeProperties);
  void setInputFormat(@Nullable String _inputFormat);
  void setOutputFormat(@Nullable String _outputFormat);
  void setInputDriver(@Nullable String _inputDriver);
  void setOutputDriver(@Nullable String _outputDriver);
  void setLocation(@Nullable String _location);

  /**
   * LOCATION here is keyed to HiveBaseTable, so it is separate from the LOCATION constant on
   * HiveBaseSchema even though both use the name "Location".
   */
  BasicMetaProperty<Integer> BUCKETS_NUM = BasicMetaProperty.create("BucketsNum", BasicMetaType.Types.INT, HiveBaseTable.class);
  BasicMetaProperty<String> ROW_FORMAT_SERDE = BasicMetaProperty.create("RowFormatSerde", BasicMetaType.Types.STRING, HiveBaseTable.class);
  BasicMetaProperty<List<NameValue>> SERDE_PROPERTIES = BasicMetaProperty.create("SerdeProperties", BasicMetaType.Types.LIST_OF_NAME_VALUE, HiveBaseTable.class);
  BasicMetaProperty<String> INPUT_FORMAT = BasicMetaProperty.create("InputFormat", BasicMetaType.Types.STRING, HiveBaseTable.class);
  BasicMetaProperty<String> OUTPUT_FORMAT = BasicMetaProperty.create("OutputFormat", BasicMetaType.Types.STRING, HiveBaseTable.class);
  BasicMetaProperty<String> INPUT_DRIVER = BasicMetaProperty.create("InputDriver", BasicMetaType.Types.STRING, HiveBaseTable.class);
  BasicMetaProperty<String> OUTPUT_DRIVER = BasicMetaProperty.create("OutputDriver", BasicMetaType.Types.STRING, HiveBaseTable.class);
  BasicMetaProperty<String> LOCATION = BasicMetaProperty.create("Location", BasicMetaType.Types.STRING, HiveBaseTable.class);
}
