package com.intellij.ws.http.request.run.console;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.json.JsonFileType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.util.BooleanFunction;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A response as the consoles print it: the status line, the headers, a blank line and the body, formatted for the
 * chosen file type (a JSON body is indented; other types print as they came), then the file the body was saved to.
 */
public class HttpResponsePresentation {
  public static final String RESPONSE_FILE_PREFIX = "> ";

  private final String myStatusLine;
  private final List<String> myHeaders;
  private final String myBody;

  public HttpResponsePresentation(@NotNull String statusLine, @NotNull List<String> headers, @NotNull String body) {
    myStatusLine = statusLine;
    myHeaders = headers;
    myBody = body;
  }

  public boolean canBeReformatted() {
    return !myBody.isEmpty();
  }

  /**
   * Prints nothing once the file type is no longer the valid one.
   */
  public void print(@NotNull Project project, @NotNull HttpClientMessagePrinter printer, @Nullable String pathToFile,
                    @NotNull FileType fileType, @NotNull BooleanFunction<FileType> isValidFileType) {
    if (!isValidFileType.fun(fileType)) return;
    StringBuilder head = new StringBuilder(myStatusLine).append('\n');
    for (String header : myHeaders) head.append(header).append('\n');
    printer.print(head.append('\n').toString(), ConsoleViewContentType.SYSTEM_OUTPUT);
    String body = format(fileType);
    printer.print(body.endsWith("\n") || body.isEmpty() ? body : body + "\n", ConsoleViewContentType.NORMAL_OUTPUT);
    if (pathToFile != null) {
      printer.print("\n" + RESPONSE_FILE_PREFIX + pathToFile + "\n", ConsoleViewContentType.SYSTEM_OUTPUT);
    }
  }

  @NotNull
  private String format(@NotNull FileType fileType) {
    if (fileType == JsonFileType.INSTANCE) {
      try {
        return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(JsonParser.parseString(myBody));
      }
      catch (JsonParseException e) {
        return myBody;
      }
    }
    return myBody;
  }
}
