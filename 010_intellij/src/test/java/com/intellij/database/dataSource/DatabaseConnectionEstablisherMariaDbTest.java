/*
 * Tests that connecting to a local MariaDB server as a user whose password has expired asks for a
 * new one through a dialog, sets it on the server and keeps it in the run configuration, and that
 * cancelling that dialog leaves the password expired. One server is started for the whole class
 * and stopped after the last test. Each test creates its own expired user through root, so the
 * tests share no accounts. Dialogs are answered by the function given to DialogWrapper.setUser,
 * which receives the dialog's content and returns whether it is accepted. The connecting and
 * querying helpers come from the PostgreSQL test.
 */
package com.intellij.database.dataSource;

import com.intellij.credentialStore.OneTimeString;
import com.intellij.database.Dbms;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.DialogWrapper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Container;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionException;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

import static com.intellij.database.dataSource.DatabaseConnectionEstablisherPostgresTest.connect;
import static com.intellij.database.dataSource.DatabaseConnectionEstablisherPostgresTest.connectWith;
import static com.intellij.database.dataSource.DatabaseConnectionEstablisherPostgresTest.query;
import static org.junit.jupiter.api.Assertions.*;

class DatabaseConnectionEstablisherMariaDbTest {
  /**
   * Static so that JUnit keeps one directory for the whole class, alive as long as the server
   * started in startServer.
   */
  @TempDir
  static Path ourDirectory;
  private static LocalDatabaseServer ourServer;

  @BeforeAll
  static void startServer() throws Exception {
    ourServer = LocalDatabaseServer.mariadb(ourDirectory);
  }

  @AfterAll
  static void stopServer() throws Exception {
    ourServer.close();
  }

  @AfterEach
  void noOneAnswersDialogs() {
    // Clears the answering function so that an answer left by one test can't reach dialogs in the
    // next.
    DialogWrapper.setUser(null);
  }

  @Test
  void anExpiredPasswordIsChangedToTheOneAnsweredAndKeptAndTheConnectionMade() throws Exception {
    LocalDataSource dataSource = dataSource(expiredUser("alice", "old"));
    // Fills every password field, the new one and its confirmation, with "fresh"; returning true
    // accepts the dialog.
    DialogWrapper.setUser(content -> {
      for (JPasswordField field : passwordFields(content)) field.setText("fresh");
      return true;
    });
    // The interceptor is one registered extension shared by all tests, so its failure list is
    // emptied before counting.
    FailureRecordingInterceptor interceptor = DatabaseConnectionInterceptor.EP_NAME.findExtensionOrFail(FailureRecordingInterceptor.class);
    interceptor.failures.clear();
    ConsoleRunConfiguration configuration = new ConsoleRunConfiguration(ProjectManager.getInstance().getDefaultProject());
    // The old password is kept in the configuration, so the first login uses it and meets the
    // expiry.
    configuration.CREDENTIALS.setPassword(dataSource, new OneTimeString("old"));
    // Even with askPassword false, the expired password leads to the dialog answered above.
    try (Connection connection = connectWith(dataSource, configuration, false).getJdbcConnection()) {
      assertEquals("alice@%", query(connection, "select current_user()"));
      assertEquals(ApplicationInfoEx.getInstanceEx().getFullApplicationName(), connection.getClientInfo("ApplicationName"));
    }
    // the interceptors never see an expired password
    assertEquals(0, interceptor.failures.size());
    // Goes straight to the driver: the old password is now refused, with 1045 as that refusal's
    // error code, and "fresh" is accepted.
    assertEquals(1045, assertThrows(SQLException.class, () -> login("alice", "old")).getErrorCode());
    login("alice", "fresh").close();
    // the next connection logs in with the new password, asking nothing
    DialogWrapper.setUser(content -> fail("asked again"));
    try (Connection connection = connectWith(dataSource, configuration, false).getJdbcConnection()) {
      assertEquals("alice@%", query(connection, "select current_user()"));
    }
  }

  @Test
  void cancellingTheNewPasswordEndsTheConnectingWithThePasswordStillExpired() throws Exception {
    LocalDataSource dataSource = dataSource(expiredUser("bob", "old"));
    // Returning false cancels the dialog, and the connection future fails with a
    // ProcessCanceledException as its cause.
    DialogWrapper.setUser(content -> false);
    CompletionException e = assertThrows(CompletionException.class, () -> connect(dataSource, "old"));
    assertInstanceOf(ProcessCanceledException.class, AsyncUtil.unwrap(e));
    // two passwords that don't match are not taken either: the dialog says so, and the user cancels
    List<String> shown = new ArrayList<>();
    // Only the first field gets "fresh". On the first showing no label is a direct child, so shown
    // stays empty and the dialog is accepted. The second showing carries the mismatch label, so
    // shown gets it and the dialog is cancelled.
    DialogWrapper.setUser(content -> {
      passwordFields(content)[0].setText("fresh");
      Stream.of(content.getComponents()).filter(JLabel.class::isInstance).forEach(label -> shown.add(((JLabel)label).getText()));
      return shown.isEmpty();
    });
    e = assertThrows(CompletionException.class, () -> connect(dataSource, "old"));
    assertInstanceOf(ProcessCanceledException.class, AsyncUtil.unwrap(e));
    assertEquals(List.of("The passwords do not match"), shown);
    // the server lets bob in to set a new password, and refuses all else
    try (Connection connection = login("bob", "old")) {
      // 1820 is the error code the server gives for the query while bob's password stays expired.
      assertEquals(1820, assertThrows(SQLException.class, () -> query(connection, "select 1")).getErrorCode());
    }
  }

  /** A user with the password, which has expired. */
  private static String expiredUser(String name, String password) throws SQLException {
    try (Connection root = login("root", "");
         PreparedStatement create = root.prepareStatement("create user ?@'%' identified by ?");
         PreparedStatement expire = root.prepareStatement("alter user ?@'%' password expire")) {
      create.setString(1, name);
      create.setString(2, password);
      create.execute();
      expire.setString(1, name);
      expire.execute();
    }
    // Returning the name lets the call sit directly inside dataSource(...).
    return name;
  }

  private static LocalDataSource dataSource(String user) {
    LocalDataSource dataSource = new LocalDataSource();
    dataSource.setName("local MariaDB");
    dataSource.setDbms(Dbms.MARIADB);
    dataSource.setUrl("jdbc:mariadb://127.0.0.1:" + ourServer.port + "/");
    dataSource.setUsername(user);
    return dataSource;
  }

  /**
   * Bypasses the establisher to check what the server itself accepts.
   */
  private static Connection login(String user, String password) throws SQLException {
    return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + ourServer.port + "/", user, password);
  }

  /**
   * Searches nested containers depth first, keeping component order, so index 0 is the first
   * field. A JPasswordField is matched before the Container case, so its own children are never
   * searched.
   */
  private static JPasswordField[] passwordFields(Container content) {
    return Stream.of(content.getComponents())
      .flatMap(c -> c instanceof JPasswordField field ? Stream.of(field) : c instanceof Container inner ? Stream.of(passwordFields(inner)) : Stream.empty())
      .toArray(JPasswordField[]::new);
  }
}
