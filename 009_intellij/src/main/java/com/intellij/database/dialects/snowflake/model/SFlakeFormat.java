/*
 * Describes a format object inside an SFlakeSchema, holding a nullable type string and a non-null
 * list of NameValue properties. The list can be set from a List or from varargs. Both values are
 * mirrored by BasicMetaProperty descriptors.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.NameValue;
import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SFlakeFormat extends BasicModMajorObject {

  /**
   * The schema is simply the parent returned by getParent.
   */
  @Nullable
  @Override
  default SFlakeSchema getSchema() {
    return getParent();
  }

  @Nullable
  @Override
  SFlakeSchema getParent();

  @Nullable
  @Override
  default NamingFamily<@NotNull ? extends SFlakeFormat> getParentFamily() {
    return null;
  }

  @Nullable
  String getType();

  /**
   * Never null by annotation; having no properties means an empty list.
   */
  @NotNull
  List<NameValue> getProperties();

  void setType(@Nullable String type);

  void setProperties(@NotNull List<NameValue> properties);

  void setProperties(NameValue... properties);

  BasicMetaProperty<String> TYPE = BasicMetaProperty.create("Type", BasicMetaType.Types.STRING, SFlakeFormat.class);
  /**
   * Uses LIST_OF_NAME_VALUE so the meta type matches List<NameValue>.
   */
  BasicMetaProperty<List<NameValue>> PROPERTIES = BasicMetaProperty.create("Properties", BasicMetaType.Types.LIST_OF_NAME_VALUE, SFlakeFormat.class);
}
