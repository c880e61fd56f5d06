/*
 * Models a PostgreSQL view whose parent is a schema. It narrows the column, rule and trigger
 * families to PostgreSQL types and adds a non-null check option with its setter and meta-property
 * constant.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseView;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.PgCheckOption;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgView extends PgGPlumBaseView, PgLikeStoredTable {

  /**
   * Same as for tables: the schema is simply the parent, so both are null together.
   */
  @Override
  default @Nullable PgSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable
  PgSchema getParent();


  @Override
  @Nullable
  default NamingIdentifyingFamily<? extends PgView> getParentFamily() {
    return null;
  }


  /**
   * Columns are narrowed to PgViewColumn, whereas tables use PgTableColumn.
   */
  @Override
  @NotNull
  ModPositioningNamingFamily<? extends PgViewColumn> getColumns();


  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends PgRule> getRules();


  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends PgTrigger> getTriggers();

  /**
   * PostgreSQL: PgCheckOption checkOption
   */
  @NotNull
  PgCheckOption getCheckOption();

  /**
   * The check option is non-null when read and when set.
   */
  void setCheckOption(@NotNull PgCheckOption value);

  BasicMetaProperty<PgCheckOption> CHECK_OPTION =
    BasicMetaProperty.create("CheckOption", BasicMetaType.Types.PG_CHECK_OPTION, PgView.class);
}
