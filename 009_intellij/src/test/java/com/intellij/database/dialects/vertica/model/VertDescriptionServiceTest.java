/*
 * Checks the text that VertDescriptionService gives for model objects built by ModelProxy: a
 * routine, a user, a table and a column. Each object is described, changed by one setter, then
 * described again, so each pair of assertions shows what that one property adds to the text.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.DescriptionService;
import com.intellij.database.model.ModelProxy;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.properties.VertRoutineType;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class VertDescriptionServiceTest {
  /**
   * One default Context is shared by every content call in the test.
   */
  private static final DescriptionService.Context CONTEXT = new DescriptionService.Context();

  private static DescriptionService service() {
    // Classes are registered before the lookup so that the extension can be found; the test stops
    // here if the plugin reports a count other than 25.
    assertEquals(25, PluginManagerCore.getPlugin("com.intellij.database").createRegisteredClasses());
    return ExtensionPointName.<DescriptionService>create("com.intellij.database.descriptionService")
      .findExtensionOrFail(VertDescriptionService.class);
  }

  @Test
  void describesRoutineUserFlexTableAndMaskedColumnDefault() {
    DescriptionService service = service();
    // The schema has no parent, and the routine and table are created inside its collections so
    // that each one has an owner.
    VertSchema schema = ModelProxy.create(VertSchema.class, ObjectKind.SCHEMA, null);

    VertRoutine routine = ModelProxy.create(VertRoutine.class, ObjectKind.ROUTINE, schema.getRoutines());
    routine.setRoutineType(VertRoutineType.FUNCTION);
    routine.setLanguage("C++");
    routine.setLibraryName("geo");
    assertEquals("function language C++ library geo", service.content(routine, CONTEXT));
    routine.setRoutineType(null);
    // A null routine type is not dropped: it is printed as the word "null" in the kind's place.
    assertEquals("null language C++ library geo", service.content(routine, CONTEXT));

    VertUser user = ModelProxy.create(VertUser.class, ObjectKind.NONE, null);
    user.setProfile("default");
    user.setResourcePool("general");
    assertEquals("user profile default resourcePool general", service.content(user, CONTEXT));
    user.setLocked(true);
    // The locked flag shows only once it is true, and it comes between profile and resourcePool.
    assertEquals("user profile default isLocked true resourcePool general", service.content(user, CONTEXT));

    VertTable table = ModelProxy.create(VertTable.class, ObjectKind.TABLE, schema.getTables());
    assertEquals("table", service.content(table, CONTEXT));
    table.setFlex(true);
    // The flex flag adds the word "flex" before "table".
    assertEquals("flex table", service.content(table, CONTEXT));

    VertTableColumn column = ModelProxy.create(VertTableColumn.class, ObjectKind.NONE, table.getColumns());
    column.setDataType(new DataType("int"));
    column.setNotNull(true);
    column.setDefaultExpression("_nextval_oid('s', 12)");
    // The numeric argument of _nextval_oid is masked while the quoted name stays, so
    // "_nextval_oid('s', 12)" gives "_nextval_oid('s', **)".
    assertEquals("int not null default _nextval_oid('s', **)", service.content(column, CONTEXT));
    column.setDefaultExpression("_nextval_oid('it''s', 7) + _nextval_oid('t', 30)");
    // Every call in the expression is masked, and the doubled quote in 'it''s' does not end the
    // literal early.
    assertEquals("int not null default _nextval_oid('it''s', **) + _nextval_oid('t', **)", service.content(column, CONTEXT));
  }
}
