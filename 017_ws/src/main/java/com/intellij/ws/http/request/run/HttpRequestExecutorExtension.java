/*
 * Sends a parsed HTTP request with the JDK HTTP client and turns the reply into a response
 * presentation. substitute fills {{name}} placeholders from a variable map, and execute applies it
 * to the URL, each header value and the body. execute then sends the request synchronously with a
 * 30-second request timeout and collects the status line, header lines and body text.
 */
package com.intellij.ws.http.request.run;

import com.intellij.ws.http.request.psi.HttpRequest;
import com.intellij.ws.http.request.run.console.HttpResponsePresentation;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * A way to execute a request, named by its action: sends it with the {{variables}} of an environment filled in.
 */
public class HttpRequestExecutorExtension {
  /**
   * Group 1 is the name, made of word characters, dots and dashes; spaces inside the braces are
   * allowed, so {{ api.host }} yields api.host.
   */
  private static final Pattern VARIABLE = Pattern.compile("\\{\\{\\s*([\\w.-]+)\\s*}}");
  private final String myActionName;

  public HttpRequestExecutorExtension(@NotNull String actionName) {
    myActionName = actionName;
  }

  @NotNull
  public String getActionName() {
    return myActionName;
  }

  /**
   * A variable the environment doesn't define stays as it is written.
   */
  @NotNull
  public static String substitute(@NotNull String text, @NotNull Map<String, String> variables) {
    Matcher matcher = VARIABLE.matcher(text);
    StringBuilder result = new StringBuilder();
    while (matcher.find()) {
      String value = variables.get(matcher.group(1));
      // An unknown name puts back the whole match. quoteReplacement keeps a $ or \ in a value from
      // being read as a group reference. For example, {{host}}/{{port}} with only host=localhost
      // gives localhost/{{port}}.
      matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
    }
    return matcher.appendTail(result).toString();
  }

  @NotNull
  public HttpResponsePresentation execute(@NotNull HttpRequest request, @NotNull Map<String, String> variables)
    throws IOException, InterruptedException {
    java.net.http.HttpRequest.Builder builder = java.net.http.HttpRequest.newBuilder(URI.create(substitute(request.getUrl(), variables)))
      .timeout(Duration.ofSeconds(30));
    for (String header : request.getHeaders()) {
      int colon = header.indexOf(':');
      // Only lines with a colon after at least one character become headers. The name is trimmed
      // but not substituted; the value is trimmed and substituted.
      if (colon > 0) builder.header(header.substring(0, colon).trim(), substitute(header.substring(colon + 1).trim(), variables));
    }
    String body = substitute(request.getBody(), variables);
    builder.method(request.getHttpMethod(), body.isEmpty() ? java.net.http.HttpRequest.BodyPublishers.noBody()
                                                           : java.net.http.HttpRequest.BodyPublishers.ofString(body));
    // A new client is built on each call, with a 10-second connect timeout.
    HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    HttpResponse<String> response = client.send(builder.build(), HttpResponse.BodyHandlers.ofString());
    List<String> headers = new ArrayList<>();
    // A header with several values becomes one "name: value" line per value.
    response.headers().map().forEach((name, values) -> values.forEach(value -> headers.add(name + ": " + value)));
    // Any version other than HTTP_2 is shown as HTTP/1.1, and the status line carries only the
    // code, as in HTTP/1.1 204.
    String protocol = response.version() == HttpClient.Version.HTTP_2 ? "HTTP/2" : "HTTP/1.1";
    return new HttpResponsePresentation(protocol + " " + response.statusCode(), headers, response.body());
  }
}
