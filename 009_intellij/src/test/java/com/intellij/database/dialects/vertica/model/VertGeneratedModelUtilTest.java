/*
 * Checks how VertGeneratedModelUtil maps generic model properties onto Vert objects: a routine
 * kind onto the routine type, a column's sequence identity onto its auto-increment flag, and
 * projections and sequences onto the surrogate test.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.ModelProxy;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.properties.VertRoutineType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class VertGeneratedModelUtilTest {
  @Test
  void routineKindIsKeptAsRoutineType() {
    VertRoutine routine = ModelProxy.create(VertRoutine.class, ObjectKind.ROUTINE, null);
    // PROCEDURE is stored as the matching VertRoutineType and read back unchanged.
    VertGeneratedModelUtil.setRoutineKind(routine, DasRoutine.Kind.PROCEDURE);
    assertEquals(VertRoutineType.PROCEDURE, routine.getRoutineType());
    assertEquals(DasRoutine.Kind.PROCEDURE, VertGeneratedModelUtil.getRoutineKind(routine));
    VertGeneratedModelUtil.setRoutineKind(routine, DasRoutine.Kind.FUNCTION);
    assertEquals(DasRoutine.Kind.FUNCTION, VertGeneratedModelUtil.getRoutineKind(routine));
    VertGeneratedModelUtil.setRoutineKind(routine, DasRoutine.Kind.NONE);
    // NONE has no routine type of its own: it is stored as null, and a null type reads back as
    // NONE.
    assertNull(routine.getRoutineType());
    assertEquals(DasRoutine.Kind.NONE, VertGeneratedModelUtil.getRoutineKind(routine));
  }

  @Test
  void columnSequenceIdentityIsKeptAsAutoIncrement() {
    VertTableColumn column = ModelProxy.create(VertTableColumn.class, ObjectKind.NONE, null);
    // A fresh column is not auto-increment, and it reports no sequence identity at all rather than
    // UNKNOWN.
    assertNull(VertGeneratedModelUtil.getSequenceIdentity(column));
    VertGeneratedModelUtil.setSequenceIdentity(column, SequenceIdentity.UNKNOWN);
    // Setting an identity turns the auto-increment flag on, and reading it back gives UNKNOWN.
    assertTrue(column.isAutoInc());
    assertEquals(SequenceIdentity.UNKNOWN, VertGeneratedModelUtil.getSequenceIdentity(column));
  }

  @Test
  void superProjectionsAndTableOwnedSequencesAreSurrogates() {
    VertProjection projection = ModelProxy.create(VertProjection.class, ObjectKind.NONE, null);
    // A projection is a surrogate only once it is a super projection.
    assertFalse(VertGeneratedModelUtil.isElementSurrogate(projection));
    projection.setSuperProjection(true);
    assertTrue(VertGeneratedModelUtil.isElementSurrogate(projection));

    VertSequence sequence = ModelProxy.create(VertSequence.class, ObjectKind.NONE, null);
    sequence.setNameSurrogate(true);
    assertTrue(VertGeneratedModelUtil.isElementSurrogate(sequence));
    sequence.setNameSurrogate(false);
    // Clearing the name-surrogate flag makes the sequence a non-surrogate until an owner table is
    // set.
    assertFalse(VertGeneratedModelUtil.isElementSurrogate(sequence));
    sequence.setOwnerTableId(42);
    // An owner table id of 42 makes the sequence a surrogate even with the name flag off.
    assertTrue(VertGeneratedModelUtil.isElementSurrogate(sequence));
  }
}
