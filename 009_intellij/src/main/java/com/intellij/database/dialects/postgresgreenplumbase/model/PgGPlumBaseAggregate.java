/*
 * Describes an aggregate that sits in a schema and has an owner. It adds a sort operator, held as
 * both an id and a name, an aggregate kind and a count of direct arguments. getSchema defaults to
 * getParent and getParentFamily defaults to null. getArguments narrows the inherited family to
 * positioned, named PgGPlumBaseAggregateArgument elements.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseAggregate;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.PgAggregateKind;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseAggregate extends PgBaseObjectWithOwner, PgBaseAggregate {
  @Override
  @Nullable
  default PgGPlumBaseSchema getSchema() { return getParent(); }

  @Override
  @Nullable
  PgGPlumBaseSchema getParent();

  @Override
  @Nullable
  default NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseAggregate> getParentFamily() { return null; }

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends PgGPlumBaseAggregateArgument> getArguments();

  /**
   * The sort operator is kept as a numeric id and also as a nullable name. Their setters are
   * separate, so a change to one does not update the other.
   */
  long getSortOperatorId();

  @Nullable
  String getSortOperator();

  /**
   * The kind is declared non-null, unlike the sort operator name.
   */
  @NotNull
  PgAggregateKind getAggregateKind();

  int getDirectArgs();

  void setSortOperatorId(long sortOperatorId);

  void setSortOperator(@Nullable String sortOperator);

  void setAggregateKind(@NotNull PgAggregateKind aggregateKind);

  void setDirectArgs(int directArgs);

  /**
   * Descriptors whose type tags (LONG, STRING, PG_AGGREGATE_KIND, INT) match the accessor types
   * above, one for each added property.
   */
  BasicMetaProperty<Long> SORT_OPERATOR_ID = BasicMetaProperty.create("SortOperatorId", BasicMetaType.Types.LONG, PgGPlumBaseAggregate.class);
  BasicMetaProperty<String> SORT_OPERATOR = BasicMetaProperty.create("SortOperator", BasicMetaType.Types.STRING, PgGPlumBaseAggregate.class);
  BasicMetaProperty<PgAggregateKind> AGGREGATE_KIND = BasicMetaProperty.create("AggregateKind", BasicMetaType.Types.PG_AGGREGATE_KIND, PgGPlumBaseAggregate.class);
  BasicMetaProperty<Integer> DIRECT_ARGS = BasicMetaProperty.create("DirectArgs", BasicMetaType.Types.INT, PgGPlumBaseAggregate.class);
}
