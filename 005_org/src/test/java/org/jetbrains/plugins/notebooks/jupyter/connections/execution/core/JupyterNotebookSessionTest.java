/*
 * Starts a real Jupyter server on a free loopback port, shared by the whole class, and checks a
 * notebook session against it. The test executes a cell through the session's callbacks, sends a
 * hand-built request that raises an error, then deletes the session and checks that later requests
 * get no answer. sessionsOnServer serves both as the readiness probe and as a view of the server's
 * session list. Answers collects a request's messages and lets the test wait for the end of that
 * request.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core;

import kotlin.Unit;
import org.jetbrains.plugins.notebooks.jupyter.JupyterWebFrontendApi;
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters;
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterExecuteRequestMessageBuilder;
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage;
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/** Against a Jupyter server (Debian's python3-jupyter-server and python3-ipykernel) that it starts on 127.0.0.1. */
class JupyterNotebookSessionTest {
  @TempDir
  static Path ourDir;
  private static Process ourServer;
  private static JupyterConnectionParameters ourConnection;

  @BeforeAll
  static void startServer() throws Exception {
    // Binding port 0 makes the system pick a free loopback port. The socket closes before the
    // server is told to use that port.
    int port;
    try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
      port = socket.getLocalPort();
    }
    // A random token per run is passed to the server and sent back in every request's
    // Authorization header.
    ourConnection = new JupyterConnectionParameters("http://127.0.0.1:" + port + "/", UUID.randomUUID().toString());
    ProcessBuilder builder = new ProcessBuilder("/usr/bin/python3", "-m", "jupyter_server", "--ServerApp.ip=127.0.0.1", "--ServerApp.port=" + port,
                                                "--ServerApp.token=" + ourConnection.getToken(), "--ServerApp.open_browser=False",
                                                "--ServerApp.root_dir=" + ourDir, "--allow-root");
    // The runtime directory is kept inside the temporary folder, so connection files stay with the
    // test's other files.
    builder.environment().put("JUPYTER_RUNTIME_DIR", ourDir.resolve("runtime").toString());
    // Server output goes to server.log in the temporary folder rather than to a pipe nobody reads.
    ourServer = builder.redirectErrorStream(true).redirectOutput(ourDir.resolve("server.log").toFile()).start();
    // Polls up to 300 times at 100 ms, about 30 seconds, until the sessions endpoint answers 200.
    for (int i = 0; i < 300 && sessionsOnServer() == null; i++) Thread.sleep(100);
    assertNotNull(sessionsOnServer(), "the Jupyter server didn't start");
  }

  @AfterAll
  static void stopServer() throws Exception {
    // destroy only asks the process to end, and waitFor gives it up to 30 seconds to do so.
    ourServer.destroy();
    ourServer.waitFor(30, TimeUnit.SECONDS);
  }

  /**
   * Returns the session list with all whitespace removed, so an empty list reads as exactly "[]".
   * It returns null for any other status code and for any exception, which is how a server that is
   * not yet up shows.
   */
  private static String sessionsOnServer() {
    try {
      HttpRequest request = HttpRequest.newBuilder(URI.create(ourConnection.getUrl() + "api/sessions"))
        .header("Authorization", "token " + ourConnection.getToken()).build();
      HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
      return response.statusCode() == 200 ? response.body().replaceAll("\\s", "") : null;
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Messages and the finish signal arrive on threads other than the test's, so the list is
   * copy-on-write and the end is a one-shot latch.
   */
  private static final class Answers implements JupyterCellExecutionCallback {
    final List<JupyterMessage> messages = new CopyOnWriteArrayList<>();
    final CountDownLatch finished = new CountDownLatch(1);

    @Override
    public void onMessage(JupyterMessage message) {
      messages.add(message);
    }

    @Override
    public void onFinished() {
      finished.countDown();
    }

    /**
     * Waits up to 60 seconds for onFinished, then returns the earliest message of the given type.
     * orElseThrow fails the test if no message of that type arrived.
     */
    JupyterMessage first(JupyterMessageType type) throws InterruptedException {
      assertTrue(finished.await(60, TimeUnit.SECONDS), "no answer: " + messages);
      return messages.stream().filter(m -> m.getHeader().getMessageType() == type).findFirst().orElseThrow();
    }
  }

  @Test
  void runsCodeOnTheServersKernelUntilTheSessionIsDeleted() throws Exception {
    List<JupyterMessage> shown = new CopyOnWriteArrayList<>();
    // Every message the session forwards to the front end lands in shown, which the test checks
    // later.
    JupyterWebFrontendApi frontEnd = shown::add;
    // The kernel runs on the shared server for the notebook path answer.ipynb with kernel python3,
    // and the front end is handed over through a supplier.
    JupyterNotebookSession session = JupyterServers.getInstance().getServer(ourConnection).startSession("answer.ipynb", "python3", () -> frontEnd);
    assertEquals("python", session.getKernelSpec().getLanguage());

    Answers print = new Answers();
    List<String> requestIds = new CopyOnWriteArrayList<>();
    // The callback receives the id of the request it sends, and it must return Unit because it is
    // a Kotlin function.
    session.execute("print(6*7)", id -> {
      requestIds.add(id);
      return Unit.INSTANCE;
    }, print, false);
    JupyterMessage output = print.first(JupyterMessageType.STREAM);
    assertEquals("42\n", output.getMessageContent().get("text").getAsString());
    // Exactly one request id was reported, and it is the parent of the stream output.
    assertEquals(requestIds, List.of(output.getParentMessageId()));
    assertEquals("ok", print.first(JupyterMessageType.EXECUTE_REPLY).getMessageContent().get("status").getAsString());
    assertTrue(shown.contains(output));

    Answers division = new Answers();
    // The request is built by hand with the session's id and the schema of a message already
    // received.
    JupyterMessage request = new JupyterExecuteRequestMessageBuilder("1/0", false, session.getSessionId(), output.getSchema()).build();
    session.sendMessageOnPooledThread(request, division);
    JupyterMessage reply = division.first(JupyterMessageType.EXECUTE_REPLY);
    assertEquals("error", reply.getMessageContent().get("status").getAsString());
    assertEquals("ZeroDivisionError", reply.getMessageContent().get("ename").getAsString());

    // After deletion the server lists no sessions, so the kernel session is gone on the server
    // side too.
    session.deleteSession();
    assertEquals("[]", sessionsOnServer());
    Answers dropped = new Answers();
    session.sendMessageOnPooledThread(new JupyterExecuteRequestMessageBuilder("2", false, session.getSessionId(), output.getSchema()).build(), dropped);
    // A request sent after deletion never finishes within a second and yields no messages.
    assertFalse(dropped.finished.await(1, TimeUnit.SECONDS));
    assertEquals(List.of(), dropped.messages);
  }
}
