// Stand-in for the host IDE's command line: an executable, its parameters and added environment, started as a process.
package com.intellij.execution.configurations;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeneralCommandLine {
  private final List<String> myCommand = new ArrayList<>();
  private final Map<String, String> myEnvironment = new LinkedHashMap<>();

  public GeneralCommandLine(String... command) {
    myCommand.addAll(List.of(command));
  }

  public GeneralCommandLine withParameters(String... parameters) {
    myCommand.addAll(List.of(parameters));
    return this;
  }

  public GeneralCommandLine withEnvironment(Map<String, String> environment) {
    myEnvironment.putAll(environment);
    return this;
  }

  /** The executable and parameters joined by spaces, each one that isn't plain put in single quotes for a shell. */
  public String getCommandLineString() {
    StringBuilder result = new StringBuilder();
    for (String part : myCommand) {
      if (result.length() > 0) result.append(' ');
      result.append(part.matches("[A-Za-z0-9_./=:@%+-]+") ? part : "'" + part.replace("'", "'\\''") + "'");
    }
    return result.toString();
  }

  public Process createProcess() throws IOException {
    ProcessBuilder builder = new ProcessBuilder(myCommand);
    builder.environment().putAll(myEnvironment);
    return builder.start();
  }

  @Override
  public String toString() {
    return getCommandLineString();
  }
}
