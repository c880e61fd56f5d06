/*
 * Tests the console filter that turns the numbered options printed under an unknown-variable error
 * into links. Each test prints the error with its three options into a real console, clicks one
 * option at its highlighted start and checks the effect. The effects are creating a private
 * environment file, adding the variable to a chosen environment, reporting that no environment
 * exists, and running the request against a local server with the environment that defines the
 * variable.
 */
package com.intellij.ws.http.request.run.console;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.HyperlinkInfoBase;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.ws.TestProject;
import com.intellij.ws.rest.client.RestClientBundle;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JLabel;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.*;

class HttpRequestErrorFixFilterTest {
  private static final String ENV = "http-client.env.json";

  /** Prints the error for {{host}} of the request file with the three options under it and clicks option n. */
  private static Editor clickOption(Project project, Path requests, int n) {
    ConsoleViewImpl console = new ConsoleViewImpl(project, false);
    String[] lines = {
      "GET http://{{host}}/ping",
      "Unknown variable 'host' at " + requests + ":1:14",
      "Fix it:",
      "1. " + RestClientBundle.message("http.client.request.error.message.add.env.file.quickfix"),
      "2. " + RestClientBundle.message("http.client.request.error.message.add.to.env.quickfix"),
      "3. " + RestClientBundle.message("http.client.request.error.message.run.with.env.quickfix")};
    StringBuilder text = new StringBuilder();
    for (String line : lines) text.append(line).append('\n');
    console.print(text.toString(), ConsoleViewContentType.NORMAL_OUTPUT);
    Editor editor = TestProject.editorOf(console.getComponent());

    HttpRequestErrorFixFilter filter = new HttpRequestErrorFixFilter();
    // The document holds the six lines, so option n sits on document line n + 2. The filter gets
    // that line's text and the offset just past its line break.
    int lineEnd = editor.getDocument().getLineEndOffset(n + 2) + 1;
    Filter.Result result = filter.applyFilter(lines[n + 2] + "\n", lineEnd);
    // The link starts after the "1. " prefix, three characters into the line.
    assertEquals(editor.getDocument().getLineStartOffset(n + 2) + 3, result.getHighlightStartOffset());
    // The "Fix it:" header line gets no link.
    assertNull(filter.applyFilter(lines[2] + "\n", editor.getDocument().getLineEndOffset(2) + 1));
    // The click point is the on-screen position of the link's first character in the console's
    // editor.
    RelativePoint click = new RelativePoint(editor.getContentComponent(), editor.offsetToXY(result.getHighlightStartOffset()));
    ((HyperlinkInfoBase)result.getHyperlinkInfo()).navigate(project, click);
    return editor;
  }

  @Test
  void theFirstOptionCreatesAnEnvironmentFileThatDefinesTheVariable(@TempDir Path dir) throws Exception {
    Path requests = Files.writeString(dir.resolve("a.http"), "GET http://{{host}}/ping\n");
    Files.writeString(dir.resolve(ENV), "{\"dev\": {}}");

    clickOption(ProjectManager.getInstance().openProject(dir), requests, 1);
    ListPopup popup = TestProject.lastPopup();
    @SuppressWarnings("unchecked")
    List<Pair<?, Boolean>> choices = (List<Pair<?, Boolean>>)popup.getListStep().getValues();
    // The popup offers two choices whose second elements are false and then true; the test picks
    // the one marked true.
    assertEquals(List.of(false, true), choices.stream().map(choice -> choice.second).toList());
    popup.choose(choices.get(1));

    // The new private file holds dev, the public file's only environment, with host set to
    // "value", indented by two spaces.
    assertEquals("{\n  \"dev\": {\n    \"host\": \"value\"\n  }\n}\n", Files.readString(dir.resolve("http-client.private.env.json")));
  }

  @Test
  void theSecondOptionAddsTheVariableToTheChosenEnvironment(@TempDir Path dir) throws Exception {
    Path requests = Files.writeString(dir.resolve("a.http"), "GET http://{{host}}/ping\n");
    Files.writeString(dir.resolve(ENV), "{\n  \"dev\": {\"host\": \"localhost\"},\n  \"prod\": {\"port\": \"80\"},\n  \"test\": {}\n}\n");
    Project project = ProjectManager.getInstance().openProject(dir);

    clickOption(project, requests, 2);
    ListPopup popup = TestProject.lastPopup();
    // dev already defines host, so only prod and test are offered.
    assertEquals(List.of("prod", "test"), popup.getListStep().getValues());
    popup.choose("prod");

    Editor envEditor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    // The pair is appended after prod's last entry with a comma and no space, and the rest of the
    // file stays as it was.
    assertEquals("{\n  \"dev\": {\"host\": \"localhost\"},\n  \"prod\": {\"port\": \"80\",\"host\": \"value\"},\n  \"test\": {}\n}\n",
                 envEditor.getDocument().getText());
    // The caret ends just after the word value, five characters past where it starts.
    assertEquals(envEditor.getDocument().getText().indexOf("value\"}") + 5, envEditor.getCaretModel().getOffset());
  }

  @Test
  void theSecondOptionWithoutEnvironmentsSaysSo(@TempDir Path dir) throws Exception {
    Path requests = Files.writeString(dir.resolve("a.http"), "GET http://{{host}}/ping\n");
    int popups = JBPopupFactory.getInstance().getShownPopups().size();

    // With no environment file in dir, the second option opens no popup and shows the
    // no-environment balloon instead.
    clickOption(ProjectManager.getInstance().openProject(dir), requests, 2);
    assertEquals(popups, JBPopupFactory.getInstance().getShownPopups().size());
    List<Balloon> balloons = JBPopupFactory.getInstance().getShownBalloons();
    assertEquals(RestClientBundle.message("http.client.request.error.message.add.to.env.no.env.error"),
                 ((JLabel)balloons.get(balloons.size() - 1).getContent()).getText());
  }

  @Test
  void theThirdOptionRunsTheRequestWithTheEnvironmentThatHasTheVariable(@TempDir Path dir) throws Exception {
    List<String> received = new CopyOnWriteArrayList<>();
    // Port 0 lets the system pick a free port, which is read back for the environment file.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      received.add(exchange.getRequestURI().getPath());
      // Status 204 with length -1 sends no body.
      exchange.sendResponseHeaders(204, -1);
      exchange.close();
    });
    server.start();
    try {
      Path requests = Files.writeString(dir.resolve("a.http"), "GET http://{{host}}/ping\n");
      // Only dev defines host, pointing at the server, so the request can arrive only if the third
      // option runs with dev.
      Files.writeString(dir.resolve(ENV), "{\"dev\": {\"host\": \"127.0.0.1:" + server.getAddress().getPort() + "\"}, \"prod\": {}}");

      clickOption(ProjectManager.getInstance().openProject(dir), requests, 3);
      // Exactly one request reaches the server, at path /ping.
      assertEquals(List.of("/ping"), received);
    }
    finally {
      server.stop(0);
    }
  }
}
