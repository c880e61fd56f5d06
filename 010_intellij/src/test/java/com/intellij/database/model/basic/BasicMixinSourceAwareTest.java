/*
 * A Vertica routine with no recorded length has no source text. Once a length of 42 is recorded
 * but no text can be loaded, getSourceText and getOriginalSourceText both give the same SQL
 * comment naming family, kind, name and length.
 */
package com.intellij.database.model.basic;

import com.intellij.database.dialects.vertica.model.VertRoutine;
import com.intellij.database.model.ModelProxy;
import com.intellij.database.model.ObjectKind;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BasicMixinSourceAwareTest {
  @Test
  void sourceTextThatCantBeLoadedIsAComment() {
    VertRoutine routine = ModelProxy.create(VertRoutine.class, ObjectKind.ROUTINE, null);
    routine.setName("area");
    assertNull(routine.getSourceText());

    routine.setSourceTextLength(42);
    String lost = "-- The source text is lost (family: UNKNOWN, kind: routine, name:area, source text length: 42)";
    assertEquals(lost, routine.getSourceText().getText().toString());
    assertEquals(lost, routine.getOriginalSourceText().toString());
  }
}
