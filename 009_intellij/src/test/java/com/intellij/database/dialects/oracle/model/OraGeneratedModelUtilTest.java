/*
 * Covers three values that OraGeneratedModelUtil derives for Oracle model objects. An identity
 * column's sequence identity comes from a schema sequence named after its table's object id. A
 * trigger's predecessors are the objects its dependency ids name, followed by its columns. A
 * materialized view log's identity string is built from its master table's name.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.ModelProxy;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.properties.OraTableType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class OraGeneratedModelUtilTest {
  @Test
  void identityColumnTakesItsTablesSystemSequence() {
    OraSchema schema = ModelProxy.create(OraSchema.class, ObjectKind.SCHEMA, null);
    OraTable table = ModelProxy.create(OraTable.class, ObjectKind.TABLE, schema.getTables());
    table.setObjectId(73512);
    OraTableColumn column = ModelProxy.create(OraTableColumn.class, ObjectKind.NONE, table.getColumns());
    // With no matching sequence in the schema, the column has no sequence identity.
    assertNull(OraGeneratedModelUtil.getSequenceIdentity(column));

    OraSequence sequence = ModelProxy.create(OraSequence.class, ObjectKind.NONE, schema.getSequences());
    // The name ends with the table's object id, 73512, which is how the column finds this
    // sequence, and its identity is then read from it.
    sequence.setName("ISEQ$$_73512");
    sequence.setSequenceIdentity(SequenceIdentity.UNKNOWN);
    assertEquals(SequenceIdentity.UNKNOWN, OraGeneratedModelUtil.getSequenceIdentity(column));

    // With object id 0 the sequence name no longer matches, so the result is null again.
    table.setObjectId(0);
    assertNull(OraGeneratedModelUtil.getSequenceIdentity(column));
  }

  @Test
  void triggerFollowsWhatItsSourceDependsOnThenItsColumns() {
    OraRoot root = ModelProxy.create(OraRoot.class, ObjectKind.NONE, null);
    OraSchema schema = ModelProxy.create(OraSchema.class, ObjectKind.SCHEMA, root.getSchemas());
    OraTable dept = ModelProxy.create(OraTable.class, ObjectKind.TABLE, schema.getTables());
    dept.setObjectId(7);
    OraTable emp = ModelProxy.create(OraTable.class, ObjectKind.TABLE, schema.getTables());
    OraTableColumn id = ModelProxy.create(OraTableColumn.class, ObjectKind.NONE, emp.getColumns());
    id.setName("ID");
    OraTableTrigger trigger = ModelProxy.create(OraTableTrigger.class, ObjectKind.NONE, emp.getTriggers());
    // GONE names no column of emp, so only ID shows up among the predecessors.
    trigger.setColNames("ID", "GONE");
    // Dependency id 7 is the dept table, and 8 matches no object, so it is left out.
    ModelProxy.set(trigger, "DependsOnIds", Set.of(7L, 8L));

    List<BasicElement> predecessors = new ArrayList<>();
    OraGeneratedModelUtil.getPredecessors(trigger).forEach(predecessors::add);
    // Dependencies come before columns in the predecessor order.
    assertEquals(List.of(dept, id), predecessors);
  }

  @Test
  void materializedViewLogIsNamedAfterItsMasterTable() {
    OraTable log = ModelProxy.create(OraTable.class, ObjectKind.TABLE, null);
    log.setName("MLOG$_EMP");
    log.setTableType(OraTableType.MAT_LOG);
    log.setMasterTableName("EMP");
    // For a materialized view log with the flag false, the identity is the master table name
    // followed by 'ML; with the flag true it is the plain name.
    assertEquals("EMP'ML", OraGeneratedModelUtil.identity(log, false));
    assertEquals("MLOG$_EMP", OraGeneratedModelUtil.identity(log, true));

    log.setTableType(OraTableType.BASIC);
    log.setNameSurrogate(true);
    assertEquals("MLOG$_EMP", OraGeneratedModelUtil.identity(log, true));
    // As a basic table with a surrogate name, the identity is empty when the flag is false and the
    // name when it is true.
    assertEquals("", OraGeneratedModelUtil.identity(log, false));
  }
}
