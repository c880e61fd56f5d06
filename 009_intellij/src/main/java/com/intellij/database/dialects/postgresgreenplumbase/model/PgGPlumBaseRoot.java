/*
 * Describes the model root, which exposes modifiable families of databases and roles narrowed to
 * this dialect's types. It also carries a startup time as a long, with accessors and a long-typed
 * meta-property descriptor.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseRoot;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;

/**
 * Super interface for postgresgreenplumbase-entity root
 */
public interface PgGPlumBaseRoot extends PgBaseRoot {
  @Override
  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseDatabase> getDatabases();

  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseRole> getRoles();

  /**
   * No unit is fixed here; the value is a primitive long and can never be null.
   */
  long getStartupTime();
  void setStartupTime(long startupTime);
  BasicMetaProperty<Long> STARTUP_TIME = BasicMetaProperty.create("StartupTime", BasicMetaType.Types.LONG, PgGPlumBaseRoot.class);
}
