/*
 * Checks BasicMixinElement's static findChild and parent lookups on a small Oracle model.
 * ModelProxy.create builds the model: a root, schema HR, table EMP and, in the second test, a
 * column, each added to its parent's family.
 */
package com.intellij.database.model.basic;

import com.intellij.database.dialects.oracle.model.OraRoot;
import com.intellij.database.dialects.oracle.model.OraSchema;
import com.intellij.database.dialects.oracle.model.OraTable;
import com.intellij.database.dialects.oracle.model.OraTableColumn;
import com.intellij.database.model.ModelProxy;
import com.intellij.database.model.ObjectKind;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class BasicMixinElementTest {
  @Test
  void findsChildByKindNameAndClass() {
    OraRoot root = ModelProxy.create(OraRoot.class, ObjectKind.NONE, null);
    OraSchema schema = ModelProxy.create(OraSchema.class, ObjectKind.SCHEMA, root.getSchemas());
    schema.setName("HR");
    OraTable table = ModelProxy.create(OraTable.class, ObjectKind.TABLE, schema.getTables());
    table.setName("EMP");

    // A child is returned only when its kind, name and requested class all match.
    assertSame(schema, BasicMixinElement.findChild(root, ObjectKind.SCHEMA, "HR", BasicSchema.class));
    // With a list of kinds, a match on any of them is enough.
    assertSame(table, BasicMixinElement.findChild(schema, List.of(ObjectKind.SCHEMA, ObjectKind.TABLE), "EMP", BasicTable.class));
    // The right element under the wrong class gives null rather than a cast failure.
    assertNull(BasicMixinElement.findChild(schema, ObjectKind.TABLE, "EMP", BasicSchema.class));
    assertNull(BasicMixinElement.findChild(schema, ObjectKind.TABLE, "DEPT", BasicTable.class));
    assertNull(BasicMixinElement.findChild(schema, ObjectKind.ROUTINE, "EMP", BasicTable.class));
  }

  @Test
  void parentIsFoundUpToTheRootOnly() {
    OraRoot root = ModelProxy.create(OraRoot.class, ObjectKind.NONE, null);
    OraSchema schema = ModelProxy.create(OraSchema.class, ObjectKind.SCHEMA, root.getSchemas());
    OraTable table = ModelProxy.create(OraTable.class, ObjectKind.TABLE, schema.getTables());
    OraTableColumn column = ModelProxy.create(OraTableColumn.class, ObjectKind.NONE, table.getColumns());

    // The walk passes the table and stops at the nearest ancestor of the class.
    assertSame(schema, BasicMixinElement.parent(column, BasicSchema.class));
    assertSame(root, BasicMixinElement.parent(column, BasicRoot.class));
    // The table has no table above it: the walk ends at the root, and that fails with an exception
    // rather than returning null.
    assertThrows(IllegalArgumentException.class, () -> BasicMixinElement.parent(table, BasicTable.class));
  }
}
