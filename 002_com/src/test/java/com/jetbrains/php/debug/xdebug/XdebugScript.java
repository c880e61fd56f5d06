/*
 * Runs a small PHP script under Xdebug against the registered Xdebug extension's debug server, and
 * gives tests the accepted connection along with helpers that turn its callbacks into blocking
 * calls. run must come first. It writes the script, opens a project, points the Xdebug port at a
 * free one, starts the server, registers a session, launches php and waits for the script to
 * connect. start, ask and detach then drive that session, each waiting at most 30 seconds. close
 * kills the process and shuts the connection and server down, which is why tests hold the object
 * in try-with-resources.
 */
package com.jetbrains.php.debug.xdebug;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.jetbrains.php.debug.PhpDebugExtension;
import com.jetbrains.php.debug.PhpProjectDebugConfiguration;
import com.jetbrains.php.debug.common.PhpDebugProcess;
import com.jetbrains.php.debug.connection.PhpDebugConnectionManager;
import com.jetbrains.php.debug.connection.PhpDebugServer;
import com.jetbrains.php.debug.xdebug.connection.XdebugConnection;
import com.jetbrains.php.debug.xdebug.dbgp.messages.DbgpInputMessage;
import com.jetbrains.php.debug.xdebug.dbgp.messages.DbgpRequest;
import com.jetbrains.php.debug.xdebug.dbgp.messages.ErrorResponse;
import com.jetbrains.php.debug.xdebug.handlers.DbgpResponseHandler;
import com.jetbrains.php.run.PhpConfigurationOption;
import org.jetbrains.annotations.NotNull;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The tests' PHP script, run by Debian's php under Xdebug with the options and environment that the registered Xdebug
 * extension builds; it connects to the extension's debug server on a free port of 127.0.0.1.
 */
public final class XdebugScript implements AutoCloseable {
  /**
   * twice(21) lets a step into stop inside twice with $a = 21. The echo prints the PHP version,
   * the Xdebug version and 42 on one line, which is what detach returns. The text block's "\\n"
   * reaches PHP as \n, a newline inside a double-quoted string.
   */
  public static final String TEXT = """
    <?php
    function twice($a) {
        return $a * 2;
    }
    $result = twice(21);
    echo PHP_VERSION, " ", phpversion('xdebug'), " ", $result, "\\n";
    """;

  public final Project project;
  public final Path file;
  public final XdebugConnection connection;
  /**
   * The script's process, whose stderr is merged into stdout so detach can read both from one
   * stream.
   */
  private final Process myProcess;
  private final PhpDebugServer myServer;

  private XdebugScript(Project project, Path file, XdebugConnection connection, Process process, PhpDebugServer server) {
    this.project = project;
    this.file = file;
    this.connection = connection;
    myProcess = process;
    myServer = server;
  }

  public static XdebugScript run(Path dir) throws Exception {
    Path file = dir.resolve("twice.php");
    Files.writeString(file, TEXT);
    Project project = ProjectManager.getInstance().openProject(dir);
    // A free port is found by binding to port 0. It is stored as the project's Xdebug port after
    // the probe socket is closed, and the server started below uses it.
    try (ServerSocket free = new ServerSocket(0)) {
      PhpProjectDebugConfiguration.getInstance(project).getState().setXDebugDebugPort(free.getLocalPort());
    }
    XdebugExtension extension = ExtensionPointName.<PhpDebugExtension>create("com.jetbrains.php.debugExtension")
      .findExtensionOrFail(XdebugExtension.class);
    PhpDebugServer server = extension.startDebugServer(project);
    // The id is derived from the server's port, for example "tests-9003", and is reused for the
    // session and the script's environment.
    String sessionId = "tests-" + server.getPort();
    PhpDebugConnectionManager manager = extension.createDebugConnectionManager();
    // The session is added before php starts, so the manager is registered for this id by the time
    // the script connects. run then waits on that same manager.
    server.addSession(sessionId, manager);

    // "php" is looked up on the PATH by ProcessBuilder.
    List<String> command = new ArrayList<>(List.of("php"));
    // Each extension option becomes a -dname=value flag, built for the loopback address as the
    // host.
    for (PhpConfigurationOption option : extension.getDebugConfigurationsOptions(project, InetAddress.getLoopbackAddress().getHostAddress())) {
      command.add("-d" + option.getName() + "=" + option.getValue());
    }
    command.add(file.toString());
    ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
    // The extension's environment for this session id is added on top of the environment php
    // inherits.
    builder.environment().putAll(extension.getDebugEnv(project, false, sessionId));
    Process process = builder.start();
    // waitForConnection gives up after 30 seconds. A null result fails the assertion on the next
    // line.
    XdebugConnection connection = (XdebugConnection)manager.waitForConnection(30, TimeUnit.SECONDS);
    assertNotNull(connection, "the script did not connect");
    return new XdebugScript(project, file, connection, process, server);
  }

  /**
   * Starts the session as a debug process does; answers whether the engine was in JIT mode.
   */
  public boolean start() throws Exception {
    // The callback completes the future. An engine error completes it exceptionally, so get throws
    // an ExecutionException that wraps the AssertionError with the title and message.
    CompletableFuture<Boolean> initialized = new CompletableFuture<>();
    connection.start(new PhpDebugProcess.InitializeCallback() {
      @Override
      public void initialized(boolean isJitMode) {
        initialized.complete(isJitMode);
      }

      @Override
      public void errorOccurred(@NotNull String title, @NotNull String message) {
        initialized.completeExceptionally(new AssertionError(title + ": " + message));
      }
    }, false);
    // If neither callback arrives within 30 seconds, get throws a TimeoutException.
    return initialized.get(30, TimeUnit.SECONDS);
  }

  /**
   * Sends the request and waits for its reply.
   */
  @SuppressWarnings("unchecked")
  public <T extends DbgpInputMessage> T ask(DbgpRequest request) throws Exception {
    // Same bridge as start. An error response fails the future with the engine's message.
    CompletableFuture<DbgpInputMessage> reply = new CompletableFuture<>();
    connection.send(request, new DbgpResponseHandler<>() {
      @Override
      public void onSuccessResponse(@NotNull DbgpInputMessage message) {
        reply.complete(message);
      }

      @Override
      public void onErrorResponse(@NotNull ErrorResponse errorResponse) {
        reply.completeExceptionally(new AssertionError(errorResponse.getMessage()));
      }
    });
    // The cast is unchecked because T is erased. A reply of the wrong type surfaces as a
    // ClassCastException where the caller assigns it.
    return (T)reply.get(30, TimeUnit.SECONDS);
  }

  /**
   * Detaches the connection and answers what the script printed by its end.
   */
  public String detach() throws Exception {
    // After the detach the script is left to run to its end, which is awaited for up to 30
    // seconds.
    connection.startDetach();
    assertTrue(myProcess.waitFor(30, TimeUnit.SECONDS), "the script did not end");
    // Stdout and stderr are read together once the process has exited, decoded as UTF-8.
    return new String(myProcess.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
  }

  @Override
  public void close() {
    // The process is killed first, then the connection and the server are shut down.
    // destroyForcibly does nothing to a process that has already exited.
    myProcess.destroyForcibly();
    connection.close();
    myServer.stop();
  }
}
