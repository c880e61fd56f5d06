/*
 * Describes a collation in the model: a named element whose parent is the root, carrying the
 * charset it belongs to and whether it is that charset's default, with property descriptors naming
 * both attributes.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MysqlBaseCollation extends BasicModNamedElement {
  /**
   * Same object as getParent, typed as the root; null when the collation has no parent.
   */
  default @Nullable MysqlBaseRoot getRoot() {
    return getParent();
  }

  @Nullable
  @Override
  MysqlBaseRoot getParent();

  @Override
  default @Nullable NamingFamily<? extends @NotNull MysqlBaseCollation> getParentFamily() {
    return null;
  }

  @Nullable String getCharset();

  boolean isDefaultForCharset();

  void setCharset(@Nullable String charset);

  void setDefaultForCharset(boolean defaultForCharset);

  /**
   * Descriptors pair each property name with its value type and this interface as owner.
   */
  @SuppressWarnings("unused")
  BasicMetaProperty<String> CHARSET = BasicMetaProperty.create("Charset", BasicMetaType.Types.STRING, MysqlBaseCollation.class);
  @SuppressWarnings("unused")
  BasicMetaProperty<Boolean> DEFAULT_FOR_CHARSET = BasicMetaProperty.create("DefaultForCharset", BasicMetaType.Types.BOOLEAN, MysqlBaseCollation.class);
}
