/*
 * Static helpers: one tells whether a column is computed from its kind, one builds a user's
 * identity from name and host.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.dialects.base.GeneratedModelUtil;
import com.intellij.database.model.properties.MysqlColumnKind;

import org.jetbrains.annotations.NotNull;

public class MysqlBaseGeneratedModelUtil extends GeneratedModelUtil {
  /**
   * True only for GENERATED_STORED or GENERATED_VIRTUAL; a null kind or any other kind gives
   * false.
   */
  public static boolean isComputed(MysqlBaseTableColumn column) {
    MysqlColumnKind kind = column.getColumnKind();
    return kind == MysqlColumnKind.GENERATED_STORED || kind == MysqlColumnKind.GENERATED_VIRTUAL;
  }

  public static void setComputed(MysqlBaseTableColumn column, boolean computed) {
    // do nothing
  }

  /**
   * Name alone when host is null, else name@host, e.g. app with host localhost gives
   * app@localhost.
   */
  public static @NotNull String identity(@NotNull MysqlBaseUser element, boolean includingSurrogate) {
    String host = element.getHost();
    String id = element.getName() + (host == null ? "" : "@" + host);
    return id;
  }
}
