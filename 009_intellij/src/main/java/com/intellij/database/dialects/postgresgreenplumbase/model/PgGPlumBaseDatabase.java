/*
 * Describes a database under a PgGPlumBaseRoot that holds schemas, extensions and languages as
 * child families, plus an introspection state number and a set of PgRelation values. getRoot
 * defaults to getParent, so the two are null together, and getParentFamily defaults to null. The
 * utility's setSubstituted resets this state number to zero.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseDatabase;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.PgRelation;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseDatabase extends PgBaseDatabase {

  @Override
  @Nullable
  default PgGPlumBaseRoot getRoot() { return getParent(); }

  @Override
  @Nullable
  PgGPlumBaseRoot getParent();

  @Override
  @Nullable
  default NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseDatabase> getParentFamily() { return null; }

  /**
   * Schemas and extensions are naming-identifying families, while languages are only a naming
   * family.
   */
  @Override
  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseSchema> getSchemas();

  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseExtension> getExtensions();

  @Override
  @NotNull
  ModNamingFamily<@NotNull ? extends PgGPlumBaseLanguage> getLanguages();

  /**
   * Global state number of last introspection of this database.
   */
  long getIntrospectionStateNumber();

  @NotNull
  Set<PgRelation> getRelations();

  void setIntrospectionStateNumber(long introspectionStateNumber);

  /**
   * Relations form a non-null Set, so equal PgRelation values are held only once.
   */
  void setRelations(@NotNull Set<PgRelation> relations);

  BasicMetaProperty<Long> INTROSPECTION_STATE_NUMBER = BasicMetaProperty.create("IntrospectionStateNumber", BasicMetaType.Types.LONG, PgGPlumBaseDatabase.class);
  BasicMetaProperty<Set<PgRelation>> RELATIONS = BasicMetaProperty.create("Relations", BasicMetaType.Types.SET_OF_PG_RELATION, PgGPlumBaseDatabase.class);
}
