/*
 * Makes settings at the root of the model writable: default casing, server version and DBMS. Each
 * constant describes one property by name, value type and owning interface. Casing and DBMS must
 * not be null, while the server version may be null.
 */
package com.intellij.database.model.basic;

import com.intellij.database.Dbms;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.util.Casing;
import com.intellij.database.util.Version;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BasicModRoot extends BasicRoot, BasicModMixinRoot, BasicModNamespaceOwner {
  BasicMetaProperty<Casing> DEFAULT_CASING = BasicMetaProperty.create("DefaultCasing", BasicMetaType.Types.CASING, BasicModRoot.class);
  BasicMetaProperty<Version> SERVER_VERSION = BasicMetaProperty.create("ServerVersion", BasicMetaType.Types.VERSION, BasicModRoot.class);
  BasicMetaProperty<Dbms> DBMS = BasicMetaProperty.create("Dbms", BasicMetaType.Types.DBMS, BasicModRoot.class);

  void setDefaultCasing(@NotNull Casing defaultCasing);

  void setServerVersion(@Nullable Version serverVersion);

  void setDbms(@NotNull Dbms dbms);
}
