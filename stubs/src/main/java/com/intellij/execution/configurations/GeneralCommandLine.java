// Stand-in for the host IDE's command line: a program and its parameters, as one shell-quoted string.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.List;

public class GeneralCommandLine {
  private final List<String> myCommand = new ArrayList<>();

  public GeneralCommandLine(String... command) {
    myCommand.addAll(List.of(command));
  }

  /** The program and parameters joined by spaces, each one that isn't plain put in single quotes. */
  public String getCommandLineString() {
    StringBuilder result = new StringBuilder();
    for (String part : myCommand) {
      if (result.length() > 0) result.append(' ');
      result.append(part.matches("[A-Za-z0-9_./=:@%+-]+") ? part : "'" + part.replace("'", "'\\''") + "'");
    }
    return result.toString();
  }
}
