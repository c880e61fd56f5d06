package com.intellij.database.remote.jdbc;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A JDBC driver that the database tool connects through. Its calls are remote ones; the driver runs in the IDE's own
 * process.
 */
public class RemoteDriver implements Remote {
  private final Driver myDriver;

  public RemoteDriver(@NotNull Driver driver) {
    myDriver = driver;
  }

  /**
   * The connection, or null when the driver doesn't take the URL. The extra properties are the remote side's, not the driver's.
   * A login whose password has expired fails with the server's error, also where the server lets it in to set a new one.
   */
  public @Nullable RemoteConnection connect(@NotNull String url, @NotNull Properties properties,
                                            @NotNull Map<String, ? extends Serializable> extraProperties) throws RemoteException, SQLException {
    Connection connection = myDriver.connect(url, properties);
    if (connection != null && canChangePassword(url, properties)) checkPasswordNotExpired(connection);
    return connection == null ? null : new RemoteConnection(connection);
  }

  /**
   * A MariaDB server that doesn't disconnect a user whose password has expired (its default) lets them in to set a new
   * one and refuses every other statement: such a connection is closed, with the server's refusal.
   */
  private static void checkPasswordNotExpired(@NotNull Connection connection) throws SQLException {
    try (Statement statement = connection.createStatement()) {
      statement.execute("SELECT 1");
    }
    catch (SQLException e) {
      connection.close();
      throw e;
    }
  }

  /**
   * Whether a user whose password has expired can set a new one through this driver: MariaDB lets a client that says it
   * can handle an expired password log in to set it.
   */
  public boolean canChangePassword(@NotNull String url, @NotNull Properties properties) throws RemoteException {
    return url.startsWith("jdbc:mariadb:");
  }

  /**
   * Logs in with the expired password and sets the new one.
   */
  public void changeExpiredPassword(@NotNull String url, @NotNull Properties properties, @NotNull Map<String, ? extends Serializable> extraProperties,
                                    @NotNull String newPassword) throws RemoteException, SQLException {
    Properties expired = new Properties();
    expired.putAll(properties);
    expired.setProperty("disconnectOnExpiredPasswords", "false");
    try (Connection connection = myDriver.connect(url, expired);
         PreparedStatement statement = connection.prepareStatement("SET PASSWORD = PASSWORD(?)")) {
      statement.setString(1, newPassword);
      statement.execute();
    }
  }
}
