/*
 * Describes tables by layering the like-stored-table and base-table contracts. The schema is the
 * parent, the parent family defaults to null, and the column and check families are narrowed to
 * this dialect's types. Tables also hold ancestor ids as a list and successor ids as a set. Each
 * has a non-null getter, setters, and a meta-property descriptor whose meta type matches its
 * collection kind.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseTable;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/* Super interface for postgresgreenplumbase-table */
public interface PgGPlumBaseTable extends PgGPlumBaseLikeStoredTable, PgBaseTable {
  @Override
  @Nullable
  default PgGPlumBaseSchema getSchema() {return getParent();}

  @Override
  @Nullable
  PgGPlumBaseSchema getParent();

  @Override
  @Nullable
  default NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseTable> getParentFamily() {return null;}

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends PgGPlumBaseTableColumn> getColumns();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseCheck> getChecks();

  /**
   * Ancestors are a List, which keeps order and allows duplicates, while successors are a Set,
   * which stores each id only once.
   */
  @NotNull
  List<Long> getAncestorIds();
  @NotNull
  Set<Long> getSuccessorIds();
  void setAncestorIds(@NotNull List<Long> ancestorIds);
  /**
   * Only the ancestors have a varargs overload; successors can be set only from a non-null Set.
   */
  void setAncestorIds(Long... ancestorIds);
  void setSuccessorIds(@NotNull Set<Long> successorIds);
  BasicMetaProperty<List<Long>> ANCESTOR_IDS = BasicMetaProperty.create("AncestorIds",
                                                                        BasicMetaType.Types.LIST_OF_LONG,
                                                                        PgGPlumBaseTable.class);
  BasicMetaProperty<Set<Long>> SUCCESSOR_IDS = BasicMetaProperty.create("SuccessorIds",
                                                                        BasicMetaType.Types.SET_OF_LONG,
                                                                        PgGPlumBaseTable.class);
}
