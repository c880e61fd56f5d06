/*
 * Wraps a configured LocalDataSource as the root of a three-level tree: the data source, its
 * schemas and their tables. connect asks DatabaseConnectionEstablisher for a connection and blocks
 * until it arrives. The first call that needs children runs getSchemas, which opens one
 * connection, reads every table from the JDBC metadata and groups the tables by schema name into
 * Node objects. The result is cached in mySchemas under the instance lock and reused after that. A
 * failed read is logged and gives an empty list without caching, so the next call tries again.
 */
package com.intellij.database.psi;

import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.DatabaseConnectionEstablisher;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.connection.ConnectionRequestor;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.JBIterable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A data source as the IDE shows it, over the one the user configured: its schemas and their tables, read from the
 * database's metadata when first asked for, and the connections made to it.
 */
public final class DbDataSource implements DbElement, ConnectionRequestor {
  private static final Logger LOG = Logger.getInstance(DbDataSource.class);
  private final Project myProject;
  private final LocalDataSource myDelegate;
  private final ConsoleRunConfiguration myConfiguration;
  /**
   * Null until getSchemas first succeeds; after that it holds the same list, which is never read
   * again.
   */
  private List<DbElement> mySchemas;

  public DbDataSource(@NotNull Project project, @NotNull LocalDataSource delegate) {
    myProject = project;
    myDelegate = delegate;
    // One run configuration is created per data source and passed to every connect call.
    myConfiguration = new ConsoleRunConfiguration(project);
  }

  public @NotNull LocalDataSource getDelegate() {
    return myDelegate;
  }

  /**
   * A connection for the requestor, with the password its credentials keep for the session; where the data source names
   * a user and none is kept, the user is asked for it.
   */
  public @NotNull DatabaseConnection connect(@NotNull ConnectionRequestor requestor) throws SQLException {
    // join blocks the calling thread until the future completes, and a failed future surfaces as
    // an unchecked CompletionException rather than SQLException. The last argument is true exactly
    // when the data source names a user.
    DatabaseConnection connection =
      DatabaseConnectionEstablisher.establishConnection(myDelegate, myConfiguration, requestor, myProject, myDelegate.getUsername() != null)
        .unwrap().toCompletableFuture().join();
    // A null result becomes an SQLException naming the data source, so callers never receive null.
    if (connection == null) throw new SQLException("No connection to " + getName());
    return connection;
  }

  @Override
  public @NotNull String getName() {
    // An unnamed data source reports an empty name rather than null.
    return StringUtil.notNullize(myDelegate.getName());
  }

  @Override
  public @NotNull ObjectKind getKind() {
    // The root is neither a schema nor a table, so it reports NONE.
    return ObjectKind.NONE;
  }

  @Override
  public @Nullable DasObject getDasParent() {
    // A null parent marks this as the root of the tree; each schema Node points back to it.
    return null;
  }

  @Override
  public @NotNull JBIterable<DbElement> getDasChildren(@Nullable ObjectKind kind) {
    // A null kind keeps every schema and any other kind keeps only matches. Every direct child is
    // a SCHEMA node, so asking for TABLE here yields nothing. The first call triggers the metadata
    // read.
    return JBIterable.from(getSchemas()).filter(o -> kind == null || o.getKind() == kind);
  }

  @Override
  public @NotNull DbDataSource getDataSource() {
    return this;
  }

  /**
   * The schemas that hold tables; those of a database without schemas are one without a name.
   */
  private synchronized @NotNull List<DbElement> getSchemas() {
    // The synchronized method makes the check and fill happen once even when several threads ask
    // first at the same time.
    if (mySchemas == null) {
      // LinkedHashMap keeps the schemas in the order the metadata first reports them.
      Map<String, Node> schemas = new LinkedHashMap<>();
      // connect(this) makes the data source its own requestor. The getTables call passes null
      // catalog and schema, which JDBC treats as no filter, with the name pattern "%" and only the
      // "TABLE" type. try-with-resources closes the result set, then the JDBC connection, even on
      // failure.
      try (Connection connection = connect(this).getJdbcConnection();
           ResultSet tables = connection.getMetaData().getTables(null, null, "%", new String[]{"TABLE"})) {
        while (tables.next()) {
          // A null TABLE_SCHEM, as from a database without schemas, becomes "", so rows (null, A)
          // and (null, B) give one nameless schema node holding tables A and B.
          Node schema = schemas.computeIfAbsent(StringUtil.notNullize(tables.getString("TABLE_SCHEM")),
                                                name -> new Node(this, name, ObjectKind.SCHEMA));
          // Each row adds one Table under its schema, with no check for repeats, so a name
          // reported twice appears twice.
          schema.myChildren.add(new Table(schema, tables.getString("TABLE_NAME")));
        }
      }
      catch (Exception e) {
        // Any failure, including a refused connection or a join exception, is only logged; the
        // partial map is dropped and mySchemas stays null.
        LOG.warn("Can't read the tables of " + getName() + ": " + e.getMessage());
        return Collections.emptyList();
      }
      // Copied only after the whole result set is read, so a failure midway never leaves a partial
      // cache.
      mySchemas = new ArrayList<>(schemas.values());
    }
    return mySchemas;
  }

  /**
   * An object of the data source, with its children.
   */
  private class Node implements DbElement {
    /**
     * The DbDataSource for a schema node, and the schema Node for a table.
     */
    private final DasObject myParent;
    private final String myName;
    private final ObjectKind myKind;
    /**
     * Filled by getSchemas while reading metadata; for a Table it stays empty.
     */
    final List<DbElement> myChildren = new ArrayList<>();

    Node(@NotNull DasObject parent, @NotNull String name, @NotNull ObjectKind kind) {
      myParent = parent;
      myName = name;
      myKind = kind;
    }

    @Override
    public @NotNull String getName() {
      return myName;
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return myKind;
    }

    @Override
    public @NotNull DasObject getDasParent() {
      return myParent;
    }

    @Override
    public @NotNull JBIterable<DbElement> getDasChildren(@Nullable ObjectKind kind) {
      // Same filtering rule as the data source: a null kind keeps every child.
      return JBIterable.from(myChildren).filter(o -> kind == null || o.getKind() == kind);
    }

    @Override
    public @NotNull DbDataSource getDataSource() {
      // The qualified this reaches the enclosing data source, which is shared by every node of the
      // tree.
      return DbDataSource.this;
    }
  }

  /**
   * A Node of kind TABLE that also satisfies DbTable; its parent is the schema Node it was added
   * to.
   */
  private final class Table extends Node implements DbTable {
    Table(@NotNull Node schema, @NotNull String name) {
      super(schema, name, ObjectKind.TABLE);
    }
  }
}
