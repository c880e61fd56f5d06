/*
 * Builds an Oracle model with schemas HR and APP, table HR.EMP and synonyms in APP. It checks how
 * a synonym's target schema, name and kind find its target, how getOrigin follows a chain of
 * synonyms, and that a loop of synonyms ends.
 */
package com.intellij.database.model.basic;

import com.intellij.database.dialects.oracle.model.OraRoot;
import com.intellij.database.dialects.oracle.model.OraSchema;
import com.intellij.database.dialects.oracle.model.OraSynonym;
import com.intellij.database.dialects.oracle.model.OraTable;
import com.intellij.database.model.ModelProxy;
import com.intellij.database.model.ObjectKind;
import org.junit.jupiter.api.Test;

import java.time.Duration;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class BasicMixinSynonymTest {
  @Test
  void synonymResolvesItsTargetInAnotherSchemaAndThroughAnotherSynonym() {
    OraRoot root = ModelProxy.create(OraRoot.class, ObjectKind.NONE, null);
    OraSchema hr = ModelProxy.create(OraSchema.class, ObjectKind.SCHEMA, root.getSchemas());
    hr.setName("HR");
    OraSchema app = ModelProxy.create(OraSchema.class, ObjectKind.SCHEMA, root.getSchemas());
    app.setName("APP");
    OraTable emp = ModelProxy.create(OraTable.class, ObjectKind.TABLE, hr.getTables());
    emp.setName("EMP");

    OraSynonym staff = ModelProxy.create(OraSynonym.class, ObjectKind.NONE, app.getSynonyms());
    staff.setName("STAFF");
    staff.setTargetSchemaName("HR");
    staff.setTargetObjectName("EMP");
    // Kind NONE lets a target of any kind match.
    staff.setTargetObjectKind(ObjectKind.NONE);
    assertSame(emp, staff.getTargetObject());
    assertEquals(List.of("HR", "EMP"), staff.getTargetPath());

    OraSynonym people = ModelProxy.create(OraSynonym.class, ObjectKind.NONE, app.getSynonyms());
    // Without a target schema, STAFF is found in the synonym's own schema, APP, and the path holds
    // only the name.
    people.setTargetObjectName("STAFF");
    people.setTargetObjectKind(ObjectKind.NONE);
    assertSame(staff, people.getTargetObject());
    // getOrigin follows people to staff to EMP.
    assertSame(emp, people.getOrigin());
    assertEquals(List.of("STAFF"), people.getTargetPath());

    // EMP is a table, so asking for a routine finds nothing.
    staff.setTargetObjectKind(ObjectKind.ROUTINE);
    assertNull(staff.getTargetObject());

    people.setName("PEOPLE");
    staff.setTargetSchemaName("APP");
    staff.setTargetObjectName("PEOPLE");
    staff.setTargetObjectKind(ObjectKind.NONE);
    // staff now points to APP.PEOPLE and people to STAFF. getOrigin must return null, and the
    // preemptive timeout turns an endless walk into a failure rather than a hang.
    assertNull(assertTimeoutPreemptively(Duration.ofSeconds(5), people::getOrigin), "a loop of synonyms");
  }
}
