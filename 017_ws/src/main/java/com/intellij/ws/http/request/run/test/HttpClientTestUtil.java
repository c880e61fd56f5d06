package com.intellij.ws.http.request.run.test;

import com.intellij.ws.http.request.run.console.HttpResponseOutputAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * Test events of HTTP request runs as service messages: ##teamcity[event name='value' ...], with | ' [ ] and line
 * breaks escaped by a bar.
 */
public final class HttpClientTestUtil {
  private HttpClientTestUtil() {
  }

  /**
   * Opens the suite of a request; the service message has no place for numLevels.
   */
  public static void printSuiteStart(@NotNull HttpResponseOutputAdapter printer, @NotNull String name, int numLevels) {
    printer.printServiceMessage(serviceMessage("testSuiteStarted", "name", name));
  }

  public static void printSuiteEnd(@NotNull HttpResponseOutputAdapter printer, @NotNull String name) {
    printer.printServiceMessage(serviceMessage("testSuiteFinished", "name", name));
  }

  /**
   * The message of the event with the attributes given as name, value, name, value...
   */
  @NotNull
  public static String serviceMessage(@NotNull String event, String @NotNull ... attributes) {
    StringBuilder message = new StringBuilder("##teamcity[").append(event);
    for (int i = 0; i + 1 < attributes.length; i += 2) {
      message.append(' ').append(attributes[i]).append("='").append(escape(attributes[i + 1])).append('\'');
    }
    return message.append(']').toString();
  }

  @NotNull
  private static String escape(@NotNull String value) {
    StringBuilder result = new StringBuilder();
    for (char c : value.toCharArray()) {
      switch (c) {
        case '|':
        case '\'':
        case '[':
        case ']':
          result.append('|').append(c);
          break;
        case '\n':
          result.append("|n");
          break;
        case '\r':
          result.append("|r");
          break;
        default:
          result.append(c);
      }
    }
    return result.toString();
  }
}
