/*
 * Each factory initialises a data directory with the server's own tool, picks a free port,
 * launches the server process and then polls with JDBC until a login succeeds. Callers therefore
 * get a server that already accepts connections. Every command passes through asServerUser, which,
 * when the JVM runs as root, prefixes setpriv to drop to nobody/nogroup. ownByServerUser gives
 * that user the files it must write or read. The process handle is the only state, and close ends
 * it.
 */
package com.intellij.database.dataSource;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * A PostgreSQL or MariaDB server of Debian's packages, started for a test on 127.0.0.1 on a free port with its data in
 * the given directory, as "nobody" when the tests run as root (neither server runs as root). Closing it stops it.
 */
final class LocalDatabaseServer implements AutoCloseable {
  /**
   * Chosen by freePort before launch; clients build their JDBC URLs from it.
   */
  final int port;
  private final Process myProcess;

  private LocalDatabaseServer(int port, Process process) {
    this.port = port;
    myProcess = process;
  }

  /** A PostgreSQL cluster whose superuser is the given user, logging in with the password over TCP. */
  static LocalDatabaseServer postgres(Path directory, String user, String password) throws Exception {
    Path bin;
    try (Stream<Path> versions = Files.list(Path.of("/usr/lib/postgresql"))) {
      // Takes the highest version directory by integer value, so "16" beats "9" though string
      // order would not. A non-numeric name makes parseInt throw, and an empty directory makes
      // orElseThrow fail.
      bin = versions.max(Comparator.comparing(p -> Integer.parseInt(p.getFileName().toString()))).orElseThrow().resolve("bin");
    }
    // initdb reads the superuser's password from this file.
    Path passwordFile = Files.writeString(directory.resolve("password"), password);
    // When running as root, nobody must own the directory to create data in it and the file to
    // read the password.
    ownByServerUser(directory, passwordFile);
    String data = directory.resolve("data").toString();
    run(bin + "/initdb", "-D", data, "-U", user, "--pwfile=" + passwordFile, "-A", "scram-sha-256");
    int port = freePort();
    LocalDatabaseServer server = new LocalDatabaseServer(port, start(directory, bin + "/postgres", "-D", data, "-p", String.valueOf(port),
                                                                      "-k", directory.toString(), "-c", "listen_addresses=127.0.0.1"));
    server.waitUntilReady("jdbc:postgresql://127.0.0.1:" + port + "/postgres", user, password);
    return server;
  }

  /** A MariaDB server with its defaults, whose root logs in from 127.0.0.1 without a password. */
  static LocalDatabaseServer mariadb(Path directory) throws Exception {
    ownByServerUser(directory);
    String data = directory.resolve("data").toString();
    // --no-defaults ignores option files on the machine, and normal authentication has root log in
    // with a password rather than by its system account.
    run("mariadb-install-db", "--no-defaults", "--datadir=" + data, "--auth-root-authentication-method=normal", "--skip-test-db");
    int port = freePort();
    LocalDatabaseServer server = new LocalDatabaseServer(port, start(directory, "/usr/sbin/mariadbd", "--no-defaults", "--datadir=" + data,
                                                                      "--port=" + port, "--bind-address=127.0.0.1",
                                                                      "--socket=" + directory.resolve("socket"),
                                                                      "--pid-file=" + directory.resolve("pid"),
                                                                      "--log-error=" + directory.resolve("error.log")));
    server.waitUntilReady("jdbc:mariadb://127.0.0.1:" + port + "/", "root", "");
    return server;
  }

  @Override
  public void close() throws InterruptedException {
    myProcess.destroy();
    // destroy asks the server to stop; after 30 seconds without an exit it is killed and waited
    // for without limit.
    if (!myProcess.waitFor(30, TimeUnit.SECONDS)) myProcess.destroyForcibly().waitFor();
  }

  private void waitUntilReady(String url, String user, String password) throws Exception {
    Properties properties = new Properties();
    properties.setProperty("user", user);
    properties.setProperty("password", password);
    // Retries every 250 ms. On attempt 121 (i == 120), after about 30 seconds of sleeping, or as
    // soon as the process has exited, it gives up with the last SQLException as cause.
    for (int i = 0; ; i++) {
      try (Connection ignored = DriverManager.getConnection(url, properties)) {
        return;
      }
      catch (SQLException e) {
        if (i == 120 || !myProcess.isAlive()) throw new IllegalStateException("the server did not start", e);
        Thread.sleep(250);
      }
    }
  }

  private static boolean isRoot() {
    return "root".equals(System.getProperty("user.name"));
  }

  private static void ownByServerUser(Path... paths) throws IOException {
    if (!isRoot()) return;
    // Needs at least one path, since the lookup service comes from the first path's file system.
    UserPrincipalLookupService users = paths[0].getFileSystem().getUserPrincipalLookupService();
    for (Path path : paths) Files.setOwner(path, users.lookupPrincipalByName("nobody"));
  }

  private static List<String> asServerUser(String... command) {
    // setpriv sets the real and effective user and group and drops supplementary groups before
    // running the command.
    List<String> line = new ArrayList<>(isRoot() ? List.of("setpriv", "--reuid=nobody", "--regid=nogroup", "--clear-groups") : List.of());
    line.addAll(List.of(command));
    return line;
  }

  private static void run(String... command) throws Exception {
    Process process = new ProcessBuilder(asServerUser(command)).redirectErrorStream(true).start();
    // The merged output is read to the end before waitFor, so a tool that writes much can't stall
    // on a full pipe; it goes into the failure message.
    String output = new String(process.getInputStream().readAllBytes());
    if (process.waitFor() != 0) throw new IllegalStateException(String.join(" ", command) + " failed:\n" + output);
  }

  private static Process start(Path directory, String... command) throws IOException {
    File log = directory.resolve("server.log").toFile();
    // The server's stdout and stderr go to server.log in the directory, so nothing here has to
    // read them.
    return new ProcessBuilder(asServerUser(command)).redirectErrorStream(true).redirectOutput(log).start();
  }

  private static int freePort() throws IOException {
    // Port 0 makes the system pick a free port; the socket is closed again so that the server can
    // bind it.
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }
}
