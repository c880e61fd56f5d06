/*
 * Models a Cassandra function as a routine that also carries source; its schema is its parent and
 * its parent family is null. It adds a called-on-null-input flag and a nullable language, each
 * paired with a meta property below.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassFunction extends CassRoutine, CassSourceAware {
  @Override
  @Nullable
  default CassSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable
  CassSchema getParent();

  @Override
  default @Nullable NamingFamily<@NotNull ? extends CassFunction> getParentFamily() {
    return null;
  }

  /**
   * This is a primitive, so it is never null, whereas the language may be.
   */
  boolean isCalledOnNullInput();

  @Nullable
  String getLanguage();

  void setCalledOnNullInput(boolean isCalledOnNullInput);

  void setLanguage(@Nullable String language);

  BasicMetaProperty<Boolean> CALLED_ON_NULL_INPUT =
    BasicMetaProperty.create("CalledOnNullInput", BasicMetaType.Types.BOOLEAN, CassFunction.class);
  BasicMetaProperty<String> LANGUAGE = BasicMetaProperty.create("Language", BasicMetaType.Types.STRING, CassFunction.class);
}
