/*
 * Describes a check owned by a PgGPlumBaseDefType that holds a nullable predicate string. Both
 * getDefType and getMajorObject resolve through getParent, so both are null when the parent is.
 * getSchema is left to implementers because the check's own parent is a type, not a schema.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicMinorObject;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseDefTypeCheck extends PgGPlumBaseCatalogObject, BasicMinorObject {
  @Nullable
  default PgGPlumBaseDefType getDefType() { return getParent(); }

  @Override
  @Nullable
  PgGPlumBaseDefType getParent();

  @Override
  @Nullable
  default PgGPlumBaseDefType getMajorObject() { return getDefType(); }

  @Override
  @Nullable
  default NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseDefTypeCheck> getParentFamily() { return null; }

  @Override
  @Nullable
  PgGPlumBaseSchema getSchema();

  @Nullable
  String getPredicate();

  void setPredicate(@Nullable String predicate);

  /**
   * Descriptor for the predicate, typed STRING to match getPredicate.
   */
  BasicMetaProperty<String> PREDICATE = BasicMetaProperty.create("Predicate", BasicMetaType.Types.STRING, PgGPlumBaseDefTypeCheck.class);
}
