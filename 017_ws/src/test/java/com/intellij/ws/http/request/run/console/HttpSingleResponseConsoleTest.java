/*
 * Tests the console that shows one request's response. It covers the printed layout of status,
 * headers, body and saved-file line, and switching the body between raw and JSON views through
 * toolbar toggles. It also covers the status line produced by a real run against a local server,
 * and that an error response ends the response-handler test process when handler tests are on.
 */
package com.intellij.ws.http.request.run.console;

import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.ide.actions.NextOccurenceToolbarAction;
import com.intellij.ide.actions.PreviousOccurenceToolbarAction;
import com.intellij.json.JsonFileType;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.ws.TestProject;
import com.intellij.ws.http.request.psi.HttpRequestBlock;
import com.intellij.ws.http.request.run.HttpClientRequestProcessHandler;
import com.intellij.ws.http.request.run.HttpRequestExecutorExtensionFactory;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class HttpSingleResponseConsoleTest {
  /**
   * Expected console start: the request text the console was created with, then the status line,
   * the header and the blank line before the body.
   */
  private static final String HEAD = "GET http://localhost/a\nHTTP/1.1 200\nContent-Type: application/json\n\n";

  @Test
  void printsTheResponseAndReformatsItsJsonBody(@TempDir Path dir) {
    Project project = ProjectManager.getInstance().openProject(dir);
    HttpSingleResponseConsole console = new HttpSingleResponseConsole(
      project, "GET http://localhost/a\n", new SMTRunnerConsoleProperties(project, "HTTP"), new HttpClientRequestProcessHandler(null), false);
    Document document = TestProject.editorOf(console.getConsole().getComponent()).getDocument();
    // Created with false as the last argument, the console has no response-handler printer.
    assertNull(console.getResponseHandlerPrinter());

    console.setResponse("a", new HttpResponsePresentation("HTTP/1.1 200", List.of("Content-Type: application/json"), "{\"a\":[1]}"),
                        PlainTextFileType.INSTANCE);
    console.onResponseFileCreated("a", "/tmp/a.json");
    // With the plain text type, the JSON body prints unchanged. A line break follows it, then a
    // blank line and the "> " line with the saved path.
    assertEquals(HEAD + "{\"a\":[1]}\n\n> /tmp/a.json\n", document.getText());

    AnAction[] actions = console.getConsole().createConsoleActions();
    // No previous or next occurrence actions are offered in the toolbar.
    assertFalse(List.of(actions).stream().anyMatch(a -> a instanceof PreviousOccurenceToolbarAction || a instanceof NextOccurenceToolbarAction));
    // The first toolbar action is a group whose first two children are the raw and the JSON
    // toggles.
    AnAction[] views = ((DefaultActionGroup)actions[0]).getChildren(null);
    ToggleAction raw = (ToggleAction)views[0];
    ToggleAction json = (ToggleAction)views[1];
    AnActionEvent e = AnActionEvent.createFromDataContext("test", null, TestProject.dataContext(project, Map.of()));
    json.update(e);
    assertTrue(e.getPresentation().isEnabled());
    // Raw is selected at first, matching the plain text type the response was set with.
    assertTrue(raw.isSelected(e));

    json.setSelected(e, true);
    // Selecting JSON reprints the response with the body pretty-printed at two-space indent; the
    // head stays the same.
    assertEquals(HEAD + "{\n  \"a\": [\n    1\n  ]\n}\n", document.getText());
    assertTrue(json.isSelected(e));
    assertFalse(raw.isSelected(e));
  }

  @Test
  void aRequestRunAgainstAServerPrintsTheProtocolAsTheResponseLineHasIt(@TempDir Path dir) throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      exchange.sendResponseHeaders(204, -1);
      exchange.close();
    });
    server.start();
    try {
      String request = "GET http://127.0.0.1:" + server.getAddress().getPort() + "/a\n";
      Path requests = Files.writeString(dir.resolve("a.http"), request);
      Project project = ProjectManager.getInstance().openProject(dir);
      HttpRequestBlock block = (HttpRequestBlock)PsiManager.getInstance(project).findFile(new VirtualFile(requests)).getFirstChild();
      HttpSingleResponseConsole console = new HttpSingleResponseConsole(
        project, request, new SMTRunnerConsoleProperties(project, "HTTP"), new HttpClientRequestProcessHandler(null), false);
      Document document = TestProject.editorOf(console.getConsole().getComponent()).getDocument();
      // Runs the request parsed from the file through the shared Run extension with no variables.
      console.setResponse("a", HttpRequestExecutorExtensionFactory.getRunExtension().execute(block.getRequest(), Map.of()),
                          PlainTextFileType.INSTANCE);
      console.onResponseFileCreated("a", null);
      // The status line is the protocol and the code only, here HTTP/1.1 204, with no reason
      // phrase.
      assertTrue(document.getText().startsWith(request + "HTTP/1.1 204\n"), document.getText());
    }
    finally {
      server.stop(0);
    }
  }

  @Test
  void anErrorResponseEndsTheResponseHandlerTests(@TempDir Path dir) {
    Project project = ProjectManager.getInstance().openProject(dir);
    HttpClientRequestProcessHandler tests = new HttpClientRequestProcessHandler(null);
    HttpSingleResponseConsole console = new HttpSingleResponseConsole(
      project, "GET http://localhost/a\n", new SMTRunnerConsoleProperties(project, "HTTP"), new HttpClientRequestProcessHandler(tests), true);
    assertNotNull(console.getResponseHandlerPrinter());
    assertNotNull(console.getResponseHandlerTestPrinter());

    // An error response with a null id terminates the tests process.
    console.setErrorResponse(null, new HttpResponsePresentation("HTTP/1.1 500", List.of(), "failed"));
    assertTrue(tests.isProcessTerminated());
  }
}
