/*
 * Models a schema owned by an MsDatabase and reached through getDatabase, which forwards to
 * getParent. It exposes one named family for each kind of child object: alias types, table types,
 * tables, views, routines, synonyms, sequences and rules. Three long checksums cover alias types,
 * table types and descriptions, each with a matching LONG meta property.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 See {@linkplain com.intellij.database.model.basic.BasicModSchema BasicModSchema}
 */
public interface MsSchema extends MsExtendedPropertiesHolder, BasicModSchema, BasicModIdentifiedElement {
  @Override
  default @Nullable MsDatabase getDatabase() {
    return getParent();
  }

  @Override
  @Nullable MsDatabase getParent();

  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends MsSchema> getParentFamily() {
    return null;
  }

  /**
   * Every family is declared not null, so a schema with no objects of a kind still returns a
   * family object instead of null.
   */
  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends MsAliasType> getAliasTypes();

  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends MsTableType> getTableTypes();

  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends MsTable> getTables();

  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends MsView> getViews();

  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends MsRoutine> getRoutines();

  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends MsSynonym> getSynonyms();

  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends MsSequence> getSequences();

  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends MsRule> getRules();

  /**
   * Checksums are primitives with no null state. Each getter pairs with a setter and a constant
   * below, for example getAliasTypesCheckSum, setAliasTypesCheckSum and ALIAS_TYPES_CHECK_SUM.
   */
  long getAliasTypesCheckSum();

  long getTableTypesCheckSum();

  long getDescriptionsCheckSum();

  void setAliasTypesCheckSum(long aliasTypesCheckSum);

  void setTableTypesCheckSum(long tableTypesCheckSum);

  void setDescriptionsCheckSum(long descriptionsCheckSum);

  BasicMetaProperty<Long> ALIAS_TYPES_CHECK_SUM = BasicMetaProperty.create("AliasTypesCheckSum", BasicMetaType.Types.LONG, MsSchema.class);
  BasicMetaProperty<Long> TABLE_TYPES_CHECK_SUM = BasicMetaProperty.create("TableTypesCheckSum", BasicMetaType.Types.LONG, MsSchema.class);
  BasicMetaProperty<Long> DESCRIPTIONS_CHECK_SUM = BasicMetaProperty.create("DescriptionsCheckSum", BasicMetaType.Types.LONG, MsSchema.class);
}
