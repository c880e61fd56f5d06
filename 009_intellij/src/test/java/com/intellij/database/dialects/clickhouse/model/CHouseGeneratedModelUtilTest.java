/*
 * Checks that a ClickHouse table column counts as computed only once its column kind is set to a
 * generated one.
 */
package com.intellij.database.dialects.clickhouse.model;

import com.intellij.database.model.ModelProxy;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.properties.MysqlColumnKind;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CHouseGeneratedModelUtilTest {
  @Test
  void onlyGeneratedColumnsAreComputed() {
    // A fresh proxy column is not computed, and setting GENERATED_VIRTUAL makes it so.
    CHouseTableColumn column = ModelProxy.create(CHouseTableColumn.class, ObjectKind.NONE, null);
    assertFalse(CHouseGeneratedModelUtil.isComputed(column));
    column.setColumnKind(MysqlColumnKind.GENERATED_VIRTUAL);
    assertTrue(CHouseGeneratedModelUtil.isComputed(column));
  }
}
