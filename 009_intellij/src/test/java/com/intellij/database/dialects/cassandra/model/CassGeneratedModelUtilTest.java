/*
 * Checks that column names stored through CassGeneratedModelUtil on a Cassandra index, and then on
 * a key, read back unchanged and in the same order.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.ModelProxy;
import com.intellij.database.model.ObjectKind;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CassGeneratedModelUtilTest {
  @Test
  void columnNamesAreKeptAsIndexAndKeyColumns() {
    // ModelProxy builds a standalone index with no parent collection, and that is enough for the
    // setter and getter to round-trip.
    CassIndex index = ModelProxy.create(CassIndex.class, ObjectKind.NONE, null);
    CassGeneratedModelUtil.setColNames(index, List.of("a", "b"));
    assertEquals(List.of("a", "b"), CassGeneratedModelUtil.getColNames(index));

    CassKey key = ModelProxy.create(CassKey.class, ObjectKind.NONE, null);
    CassGeneratedModelUtil.setColNames(key, List.of("id"));
    assertEquals(List.of("id"), CassGeneratedModelUtil.getColNames(key));
  }
}
