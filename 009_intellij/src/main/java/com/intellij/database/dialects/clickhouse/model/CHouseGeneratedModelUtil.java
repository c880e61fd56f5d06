/*
 * Classifies a ClickHouse table column as computed by checking its column kind.
 */
package com.intellij.database.dialects.clickhouse.model;

import com.intellij.database.dialects.base.GeneratedModelUtil;
import com.intellij.database.model.properties.MysqlColumnKind;

public class CHouseGeneratedModelUtil extends GeneratedModelUtil {
  /**
   * True only when the kind is generated stored or generated virtual; a null kind or any other
   * kind gives false.
   */
  public static boolean isComputed(CHouseTableColumn column) {
    MysqlColumnKind kind = column.getColumnKind();
    return kind == MysqlColumnKind.GENERATED_STORED ||
           kind == MysqlColumnKind.GENERATED_VIRTUAL;
  }

  public static void setComputed(CHouseTableColumn column, boolean computed) {
  }
}
