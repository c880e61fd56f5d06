/*
 * Describes a user-defined type in a schema with an owner. It exposes positioned attribute
 * children, a family of check children, a list of label strings and a base type id. getSchema
 * resolves through getParent, and getParentFamily defaults to null.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseDefType;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseDefType extends PgBaseDefType, PgBaseObjectWithOwner {
  @Override
  @Nullable
  default PgGPlumBaseSchema getSchema() { return getParent(); }

  @Override
  @Nullable
  PgGPlumBaseSchema getParent();

  @Override
  @Nullable
  default NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseDefType> getParentFamily() { return null; }

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends PgGPlumBaseDefTypeAttribute> getAttributes();

  /**
   * Check children are PgGPlumBaseDefTypeCheck elements, and each one returns this type as its
   * parent.
   */
  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseDefTypeCheck> getChecks_2();

  /**
   * Labels are a list, so their order is kept. The varargs setter is an alternative to passing a
   * list.
   */
  @NotNull
  List<String> getLabels();

  long getBaseTypeId();

  void setLabels(@NotNull List<String> labels);

  void setLabels(String... labels);

  void setBaseTypeId(long baseTypeId);

  BasicMetaProperty<List<String>> LABELS = BasicMetaProperty.create("Labels", BasicMetaType.Types.LIST_OF_STRING, PgGPlumBaseDefType.class);
  BasicMetaProperty<Long> BASE_TYPE_ID = BasicMetaProperty.create("BaseTypeId", BasicMetaType.Types.LONG, PgGPlumBaseDefType.class);
}
