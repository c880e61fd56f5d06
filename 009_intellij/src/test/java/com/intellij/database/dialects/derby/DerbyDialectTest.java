/*
 * Drives the Derby dialect against an in-memory Derby database over JDBC. It reads the current
 * schema, builds set-schema statements, runs them and checks that they take effect, and reads a
 * view's definition back as the exact text the view was created from. A second test checks that
 * dropping a sequence is refused with a fixed message. The dialect is looked up once among the
 * registered dialect extensions, so the tests depend on that extension being registered.
 */
package com.intellij.database.dialects.derby;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.base.AbstractDatabaseDialect;
import com.intellij.database.model.ModelProxy;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.basic.BasicSequence;
import com.intellij.database.model.basic.BasicTable;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.util.ObjectPath;
import com.intellij.database.util.SearchPath;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Pair;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import static org.junit.jupiter.api.Assertions.*;

class DerbyDialectTest {
  /**
   * The dialect is found by class among the registered dialect extensions; if none is registered,
   * findExtensionOrFail throws and the test class fails to initialise.
   */
  private static final DerbyDialect DIALECT =
    ExtensionPointName.<AbstractDatabaseDialect>create("com.intellij.database.dialect").findExtensionOrFail(DerbyDialect.class);

  @Test
  void readsAndSetsTheCurrentSchemaAndReadsAViewsDefinition() throws Exception {
    // Points Derby's error log at a file under target; the property has to be set before the first
    // connection boots the engine.
    System.setProperty("derby.stream.error.file", "target/derby.log");
    // With create=true the named in-memory database is made on first use, so no database files are
    // written.
    try (Connection jdbc = DriverManager.getConnection("jdbc:derby:memory:derbyDialectTest;create=true");
         Statement statement = jdbc.createStatement()) {
      DatabaseConnection connection = new DatabaseConnection(Dbms.DERBY, jdbc);
      LocalDataSource dataSource = new LocalDataSource();
      // Before any set schema runs, Derby's current schema for a connection with no user name is
      // APP, and the dialect reads that back.
      assertEquals("APP", DIALECT.tryToLoadSearchPath(dataSource, connection).getCurrent().getName());

      statement.execute("create schema SALES");
      // A quoted, mixed-case name with a space in it, used below to check quoting.
      statement.execute("create schema \"Sales 2\"");
      statement.execute("create table SALES.ORDERS (ID int, TOTAL int)");
      String viewSql = "create view SALES.BIG_ORDERS as select ID from SALES.ORDERS where TOTAL > 100";
      statement.execute(viewSql);

      // A search path holding one schema gives a single set schema statement, and the name stays
      // bare because it is already in upper case.
      String set = DIALECT.sqlSetSearchPath(SearchPath.of(ObjectPath.create("SALES", ObjectKind.SCHEMA)));
      assertEquals("set schema SALES", set);
      statement.execute(set);
      // Running the built text and reloading the path shows that the statement is valid Derby SQL
      // and takes effect.
      assertEquals("SALES", DIALECT.tryToLoadSearchPath(dataSource, connection).getCurrent().getName());
      // a name that upper-casing would change is quoted
      set = DIALECT.sqlSetSearchPath(SearchPath.of(ObjectPath.create("Sales 2", ObjectKind.SCHEMA)));
      assertEquals("set schema \"Sales 2\"", set);
      statement.execute(set);
      assertEquals("Sales 2", DIALECT.tryToLoadSearchPath(dataSource, connection).getCurrent().getName());
      // A path whose element is a table rather than a schema gives no statement, only null.
      assertNull(DIALECT.sqlSetSearchPath(SearchPath.of(ObjectPath.create("ORDERS", ObjectKind.TABLE))));

      // The view is modelled as a BasicTable under a schema proxy, both named in lower case, while
      // the catalog holds SALES and BIG_ORDERS; the expected text below shows that the lookup
      // still finds them.
      BasicSchema schema = ModelProxy.create(BasicSchema.class, ObjectKind.SCHEMA, null);
      ModelProxy.set(schema, "Name", "sales");
      BasicTable view = ModelProxy.create(BasicTable.class, ObjectKind.TABLE, schema.getTables());
      ModelProxy.set(view, "Name", "big_orders");
      // sqlViewDefinition returns a query together with the properties that concatStringResults
      // needs to join the rows of column 1 into one string, and that string must equal the
      // original create view statement.
      Pair<String, DbImplUtil.ConcatenationProps> query = DIALECT.sqlViewDefinition(view);
      assertEquals(viewSql, DbImplUtil.concatStringResults(connection, Dbms.DERBY, query.first, 1, query.second));
    }
  }

  @Test
  void refusesToDropASequence() {
    BasicSequence sequence = ModelProxy.create(BasicSequence.class, ObjectKind.NONE, null);
    // A fresh DdlBuilder and a false flag are passed, and the refusal is checked by exception type
    // and exact message.
    Exception e = assertThrows(UnsupportedOperationException.class, () -> DIALECT.sqlDropSequence(new DdlBuilder(), sequence, false));
    assertEquals("Derby does not support dropping a sequence", e.getMessage());
  }
}
