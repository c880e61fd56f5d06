/*
 * Tests connection establishment against a local PostgreSQL server. It covers the application name
 * and read-only mode applied to a connection, how a refused password passes through the failure
 * interceptors and can be mended there, when a missing password is asked for, and the second
 * attempt with a URL that lacks a slash. The server is started once for the class with superuser
 * "app" and password "s3cret". connect and connectWith drive DatabaseConnectionEstablisher and
 * block on its result; they and query are static and package-visible, so the MariaDB test reuses
 * them.
 */
package com.intellij.database.dataSource;

import com.intellij.credentialStore.OneTimeString;
import com.intellij.database.Dbms;
import com.intellij.database.dataSource.connection.ConnectionRequestor;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import static org.junit.jupiter.api.Assertions.*;

class DatabaseConnectionEstablisherPostgresTest {
  /**
   * Every connection here is made for the default project.
   */
  private static final Project PROJECT = ProjectManager.getInstance().getDefaultProject();
  /**
   * A requestor with no overrides, relying entirely on the interface's defaults.
   */
  private static final ConnectionRequestor REQUESTOR = new ConnectionRequestor() {
  };
  @TempDir
  static Path ourDirectory;
  private static LocalDatabaseServer ourServer;

  @BeforeAll
  static void startServer() throws Exception {
    // The cluster uses scram-sha-256 authentication, so every login must give the password.
    ourServer = LocalDatabaseServer.postgres(ourDirectory, "app", "s3cret");
    // the database that a URL without one names: the user's
    try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + ourServer.port + "/postgres", "app", "s3cret");
         Statement statement = connection.createStatement()) {
      statement.execute("create database app");
      // The table is created in the "postgres" database this connection uses, which is also the
      // database the tests' URLs name.
      statement.execute("create table books (title text)");
    }
  }

  @AfterAll
  static void stopServer() throws Exception {
    ourServer.close();
  }

  @Test
  void connectsTellingTheApplicationNameWhereTheDriverHasNoneAndReadOnlyWhenTheDataSourceIs() throws Exception {
    LocalDataSource dataSource = dataSource("jdbc:postgresql://127.0.0.1:" + ourServer.port + "/postgres");
    try (Connection connection = connect(dataSource, "s3cret").getJdbcConnection()) {
      // With no ApplicationName among the additional properties, the driver's own default name
      // reaches the server.
      assertEquals("PostgreSQL JDBC Driver", query(connection, "show application_name"));
      assertFalse(connection.isReadOnly());
    }
    // An empty ApplicationName makes the established connection report the full application name
    // instead.
    dataSource.getAdditionalJdbcProperties().put("ApplicationName", "");
    dataSource.setReadOnly(true);
    try (Connection connection = connect(dataSource, "s3cret").getJdbcConnection()) {
      assertEquals(ApplicationInfoEx.getInstanceEx().getFullApplicationName(), query(connection, "show application_name"));
      // writes are refused in auto-commit mode and in the transactions the driver begins
      assertTrue(connection.isReadOnly());
      try (PreparedStatement insert = connection.prepareStatement("insert into books values (?)")) {
        insert.setString(1, "Emma");
        // In auto-commit mode the insert already fails inside a read-only transaction.
        SQLException e = assertThrows(SQLException.class, insert::executeUpdate);
        assertTrue(e.getMessage().contains("read-only transaction"), e.getMessage());
      }
      // Once auto-commit is off, the driver begins transactions itself; transaction_read_only
      // reads "on", so they start read-only.
      connection.setAutoCommit(false);
      assertEquals("on", query(connection, "show transaction_read_only"));
      SQLException e = assertThrows(SQLException.class, () -> query(connection, "create table t (i int)"));
      assertTrue(e.getMessage().contains("read-only transaction"), e.getMessage());
    }
  }

  @Test
  void aWrongPasswordFailsWithTheServersMessageOnceTheFailureInterceptorsHadTheirTurn() throws Exception {
    FailureRecordingInterceptor interceptor = DatabaseConnectionInterceptor.EP_NAME.findExtensionOrFail(FailureRecordingInterceptor.class);
    interceptor.failures.clear();
    LocalDataSource dataSource = dataSource("jdbc:postgresql://127.0.0.1:" + ourServer.port + "/postgres");
    // The failure arrives as a CompletionException from join, with the server's SQLException as
    // its cause.
    CompletionException e = assertThrows(CompletionException.class, () -> connect(dataSource, "wrong"));
    String message = "password authentication failed for user \"app\"";
    assertInstanceOf(SQLException.class, AsyncUtil.unwrap(e));
    assertTrue(AsyncUtil.unwrap(e).getMessage().contains(message), e.getMessage());
    // One failed attempt gives exactly one record, and attempts are numbered from 0.
    assertEquals(1, interceptor.failures.size());
    assertTrue(interceptor.failures.get(0).startsWith("0: ") && interceptor.failures.get(0).contains(message), interceptor.failures.toString());

    // an interceptor that mends the connection has it tried again
    interceptor.mendingPassword = "s3cret";
    // On the first failure the interceptor takes and clears mendingPassword and puts "s3cret" into
    // the connection properties. The retried attempt then succeeds as "app".
    try (Connection connection = connect(dataSource, "wrong").getJdbcConnection()) {
      assertEquals("app", query(connection, "select current_user"));
    }
    // One more record: the single failure of this attempt, noted before it was mended.
    assertEquals(2, interceptor.failures.size());
  }

  @Test
  void withoutAKeptPasswordOnlyAConnectionThatMayAskAsksForIt() {
    LocalDataSource dataSource = dataSource("jdbc:postgresql://127.0.0.1:" + ourServer.port + "/postgres");
    // With no password kept and askPassword false, the establisher fails at once and asks for
    // nothing.
    CompletionException e = assertThrows(CompletionException.class, () -> connect(dataSource, null, false));
    assertTrue(AsyncUtil.unwrap(e).getMessage().contains("no password was provided"), e.getMessage());
    // no one can answer the password prompt here: the connection is cancelled
    e = assertThrows(CompletionException.class, () -> connect(dataSource, null, true));
    assertInstanceOf(ProcessCanceledException.class, AsyncUtil.unwrap(e));
  }

  @Test
  void aPostgresUrlThatGivesNoConnectionIsTriedAgainEndingInASlash() throws Exception {
    // Registered for this test only, and deregistered in finally even when an assertion fails.
    Driver driver = new SlashlessRefusingDriver();
    DriverManager.registerDriver(driver);
    try {
      LocalDataSource dataSource = dataSource("jdbc:postgresql://127.0.0.1:" + ourServer.port);
      try (Connection connection = connect(dataSource, "s3cret").getJdbcConnection()) {
        assertEquals("jdbc:postgresql://127.0.0.1:" + ourServer.port + "/", connection.getMetaData().getURL());
      }
      // only PostgreSQL gets a second attempt: for another system the connection stays null
      dataSource.setDbms(Dbms.UNKNOWN);
      assertNull(connect(dataSource, "s3cret"));
    }
    finally {
      DriverManager.deregisterDriver(driver);
    }
  }

  private static LocalDataSource dataSource(String url) {
    LocalDataSource dataSource = new LocalDataSource();
    dataSource.setName("local PostgreSQL");
    dataSource.setDbms(Dbms.POSTGRES);
    dataSource.setUrl(url);
    dataSource.setUsername("app");
    return dataSource;
  }

  static DatabaseConnection connect(LocalDataSource dataSource, String password) {
    return connect(dataSource, password, false);
  }

  static DatabaseConnection connect(LocalDataSource dataSource, String password, boolean askPassword) {
    ConsoleRunConfiguration configuration = new ConsoleRunConfiguration(PROJECT);
    // A null password keeps nothing in the credentials, which the no-password test relies on.
    if (password != null) configuration.CREDENTIALS.setPassword(dataSource, new OneTimeString(password));
    return connectWith(dataSource, configuration, askPassword);
  }

  /** Connects with the password kept in the run configuration's credentials, if any. */
  static DatabaseConnection connectWith(LocalDataSource dataSource, ConsoleRunConfiguration configuration, boolean askPassword) {
    // join throws a CompletionException wrapping either the establisher's failure or, after 60
    // seconds, a TimeoutException. The tests reach the cause with AsyncUtil.unwrap.
    return DatabaseConnectionEstablisher.establishConnection(dataSource, configuration, REQUESTOR, PROJECT, askPassword)
      .unwrap().toCompletableFuture().orTimeout(60, TimeUnit.SECONDS).join();
  }

  static String query(Connection connection, String sql) throws SQLException {
    try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
      // Returns the first column of the first row as text, or null when there are no rows.
      return rs.next() ? rs.getString(1) : null;
    }
  }

  /** A PostgreSQL driver as the older ones were: a URL without a '/' after the host and port gives no connection. */
  static final class SlashlessRefusingDriver implements Driver {
    private final Driver myDriver = new org.postgresql.Driver();

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
      return url.matches("jdbc:postgresql://[^/]*") ? null : myDriver.connect(url, info);
    }

    @Override
    public boolean acceptsURL(String url) {
      // Claims every PostgreSQL URL, so DriverManager hands this driver all of them.
      return url.startsWith("jdbc:postgresql:");
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
      return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
      return 1;
    }

    @Override
    public int getMinorVersion() {
      return 0;
    }

    @Override
    public boolean jdbcCompliant() {
      return false;
    }

    @Override
    public Logger getParentLogger() {
      return Logger.getLogger(getClass().getName());
    }
  }
}
