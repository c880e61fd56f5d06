/*
 * Checks that a sequence's display order key is its name prefixed with 0, or with 1 when a column
 * owns the sequence, so owned sequences sort after the rest.
 */
package com.intellij.database.dialects.postgresgreenplumbase;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSequence;
import com.intellij.database.model.ModelProxy;
import com.intellij.database.model.ObjectKind;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PgGPlumBaseGeneratedModelUtilTest {
  @Test
  void sequencesOwnedByAColumnSortAfterTheOthers() {
    PgGPlumBaseSequence sequence = ModelProxy.create(PgGPlumBaseSequence.class, ObjectKind.NONE, null);
    sequence.setName("orders_seq");
    assertEquals("0orders_seq", PgGPlumBaseGeneratedModelUtil.calculateDisplayOrder(sequence));
    sequence.setOwnedByColumn(true);
    // Plain string order then puts 1orders_seq after any key that starts with 0.
    assertEquals("1orders_seq", PgGPlumBaseGeneratedModelUtil.calculateDisplayOrder(sequence));
  }
}
