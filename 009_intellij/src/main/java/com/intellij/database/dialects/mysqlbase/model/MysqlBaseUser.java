/*
 * Named element that also exposes a host string, which may be null.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicModNamedElement;

import org.jetbrains.annotations.Nullable;

public interface MysqlBaseUser extends BasicModNamedElement {
  @Nullable String getHost();
}
