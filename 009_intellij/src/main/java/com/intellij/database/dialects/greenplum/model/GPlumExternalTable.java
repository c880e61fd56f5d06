/*
 * Describes a Greenplum external table in the database model through its attributes: whether it is
 * writable, its locations or command, where it executes, its data format and options, its
 * encoding, and a reject limit with its type. Each BasicMetaProperty constant names one of these
 * attributes and its value type, with this interface as owner, and matches a getter/setter pair
 * below. The owning schema is the parent and getSchema just returns it, while no parent family is
 * provided.
 */
package com.intellij.database.dialects.greenplum.model;

import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.GPlumExternalTableFormat;
import com.intellij.database.model.properties.GPlumExternalTableRejectLimitType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GPlumExternalTable extends GPlumLocalOrExternalTable {
  /**
   * Each create call pairs a property name with its value type and this interface as owner; the
   * name matches an accessor pair, as Writable does with isWritable and setWritable.
   */
  BasicMetaProperty<Boolean> WRITABLE = BasicMetaProperty.create("Writable", BasicMetaType.Types.BOOLEAN, GPlumExternalTable.class);
  BasicMetaProperty<List<String>> LOCATIONS = BasicMetaProperty.create("Locations", BasicMetaType.Types.LIST_OF_STRING, GPlumExternalTable.class);
  BasicMetaProperty<String> COMMAND = BasicMetaProperty.create("Command", BasicMetaType.Types.STRING, GPlumExternalTable.class);
  BasicMetaProperty<String> EXEC_LOCATION = BasicMetaProperty.create("ExecLocation", BasicMetaType.Types.STRING, GPlumExternalTable.class);
  BasicMetaProperty<GPlumExternalTableFormat> FORMAT = BasicMetaProperty.create("Format", BasicMetaType.Types.G_PLUM_EXTERNAL_TABLE_FORMAT, GPlumExternalTable.class);
  BasicMetaProperty<String> FORMAT_OPTIONS = BasicMetaProperty.create("FormatOptions", BasicMetaType.Types.STRING, GPlumExternalTable.class);
  BasicMetaProperty<String> ENCODING = BasicMetaProperty.create("Encoding", BasicMetaType.Types.STRING, GPlumExternalTable.class);
  BasicMetaProperty<Integer> REJECT_LIMIT = BasicMetaProperty.create("RejectLimit", BasicMetaType.Types.INT, GPlumExternalTable.class);
  BasicMetaProperty<GPlumExternalTableRejectLimitType> REJECT_LIMIT_TYPE = BasicMetaProperty.create("RejectLimitType", BasicMetaType.Types.G_PLUM_EXTERNAL_TABLE_REJECT_LIMIT_TYPE, GPlumExternalTable.class);

  @Override
  @Nullable
  default GPlumSchema getSchema() {
    // The schema is the direct parent, so this answers the same object as getParent and is null
    // whenever getParent is null.
    return getParent();
  }

  @Override
  @Nullable
  GPlumSchema getParent();

  @Override
  @Nullable
  default NamingIdentifyingFamily<? extends @NotNull GPlumExternalTable> getParentFamily() {
    // Always null, so callers get no parent family in which to look this table up.
    return null;
  }

  @Override
  @NotNull
  ModPositioningNamingFamily<? extends @NotNull GPlumExternalTableColumn> getColumns();

  boolean isWritable();

  @NotNull
  List<String> getLocations();

  @Nullable
  String getCommand();

  @Nullable
  String getExecLocation();

  @NotNull
  GPlumExternalTableFormat getFormat();

  @Nullable
  String getFormatOptions();

  @Nullable
  String getEncoding();

  /**
   * A primitive int has no null state; the kind of limit is kept separately and read through
   * getRejectLimitType, which is declared non-null.
   */
  int getRejectLimit();

  @NotNull
  GPlumExternalTableRejectLimitType getRejectLimitType();

  void setWritable(boolean writable);

  void setLocations(@NotNull List<String> locations);

  /**
   * A varargs overload of setLocations, so locations can be passed inline without first building a
   * list.
   */
  void setLocations(String... locations);

  void setCommand(@Nullable String command);

  void setExecLocation(@Nullable String execLocation);

  void setFormat(@NotNull GPlumExternalTableFormat format);

  void setFormatOptions(@Nullable String formatOptions);

  void setEncoding(@Nullable String encoding);

  void setRejectLimit(int rejectLimit);

  void setRejectLimitType(@NotNull GPlumExternalTableRejectLimitType rejectLimitType);
}
