/*
 * Describes an external table whose parent is an RsExternalSchema, with an ordered, modifiable
 * family of RsExternalTableColumn children. Besides nullable strings for serialization library,
 * input format, output format and location, it carries a non-null storage type and two non-null
 * string lists. Each list has setters taking either a List or varargs. Every property is mirrored
 * by a BasicMetaProperty descriptor whose meta type matches its Java type.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.RsExternalTableStorageType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RsExternalTable extends BasicModTable, BasicModIdentifiedElement {
  /**
   * Returns the parent itself, so in the default the owning schema and the parent are the same
   * object.
   */
  @Nullable
  @Override
  default RsExternalSchema getSchema() {
    return getParent();
  }

  @Nullable
  @Override
  RsExternalSchema getParent();

  /**
   * The default returns null, so no parent family is reported.
   */
  @Nullable
  @Override
  default NamingIdentifyingFamily<@NotNull ? extends RsExternalTable> getParentFamily() {
    return null;
  }

  /**
   * A positioning family, so the columns keep an order, unlike the naming-identifying family that
   * holds tables in the schema.
   */
  @NotNull
  @Override
  ModPositioningNamingFamily<@NotNull ? extends RsExternalTableColumn> getColumns();

  @Nullable
  String getSerializationLib();

  @Nullable
  String getInputFormat();

  @Nullable
  String getOutputFormat();

  @Nullable
  String getLocation();

  /**
   * Declared non-null, so there is no unset state, and setStorageType must also be given a value.
   */
  @NotNull
  RsExternalTableStorageType getStorageType();

  /**
   * Never null by annotation; having no entries means an empty list.
   */
  @NotNull
  List<String> getSerdeProperties();

  @NotNull
  List<String> getProps();


  void setSerializationLib(@Nullable String serializationLib);

  void setInputFormat(@Nullable String inputFormat);

  void setOutputFormat(@Nullable String outputFormat);

  void setLocation(@Nullable String location);

  void setStorageType(@NotNull RsExternalTableStorageType storageType);

  void setSerdeProperties(@NotNull List<String> serdeProperties);

  void setSerdeProperties(String... serdeProperties);

  void setProps(@NotNull List<String> props);

  void setProps(String... props);

  BasicMetaProperty<String> SERIALIZATION_LIB = BasicMetaProperty.create("SerializationLib", BasicMetaType.Types.STRING, RsExternalTable.class);
  BasicMetaProperty<String> INPUT_FORMAT = BasicMetaProperty.create("InputFormat", BasicMetaType.Types.STRING, RsExternalTable.class);
  BasicMetaProperty<String> OUTPUT_FORMAT = BasicMetaProperty.create("OutputFormat", BasicMetaType.Types.STRING, RsExternalTable.class);
  BasicMetaProperty<String> LOCATION = BasicMetaProperty.create("Location", BasicMetaType.Types.STRING, RsExternalTable.class);
  /**
   * Uses a dedicated meta type rather than STRING, matching the RsExternalTableStorageType value.
   */
  BasicMetaProperty<RsExternalTableStorageType> STORAGE_TYPE = BasicMetaProperty.create("StorageType", BasicMetaType.Types.RS_EXTERNAL_TABLE_STORAGE_TYPE, RsExternalTable.class);

  /**
   * The list-valued descriptors use LIST_OF_STRING, matching the List<String> getters and setters.
   */
  BasicMetaProperty<List<String>> SERDE_PROPERTIES = BasicMetaProperty.create("SerdeProperties", BasicMetaType.Types.LIST_OF_STRING, RsExternalTable.class);
  BasicMetaProperty<List<String>> PROPS = BasicMetaProperty.create("Props", BasicMetaType.Types.LIST_OF_STRING, RsExternalTable.class);
}
