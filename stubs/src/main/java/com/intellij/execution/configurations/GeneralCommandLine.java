// Stand-in for the host IDE's command line: an executable, its parameters, working directory and added environment, started as a process.
package com.intellij.execution.configurations;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeneralCommandLine {
  /** Which environment the process starts from before the added variables: none, or the one this program has. */
  public enum ParentEnvironmentType {NONE, CONSOLE}

  private String myExePath;
  private final ParametersList myParameters = new ParametersList();
  private final Map<String, String> myEnvironment = new LinkedHashMap<>();
  private String myWorkDirectory;
  private ParentEnvironmentType myParentEnvironmentType = ParentEnvironmentType.CONSOLE;

  public GeneralCommandLine(String... command) {
    if (command.length > 0) {
      myExePath = command[0];
      myParameters.addAll(List.of(command).subList(1, command.length));
    }
  }

  public String getExePath() {
    return myExePath;
  }

  public void setExePath(String exePath) {
    myExePath = exePath;
  }

  public void addParameter(String parameter) {
    myParameters.addAll(List.of(parameter));
  }

  public void addParameters(List<String> parameters) {
    myParameters.addAll(parameters);
  }

  public void setWorkDirectory(String path) {
    myWorkDirectory = path;
  }

  public String getWorkDirectory() {
    return myWorkDirectory;
  }

  public GeneralCommandLine withParentEnvironmentType(ParentEnvironmentType type) {
    myParentEnvironmentType = type;
    return this;
  }

  public GeneralCommandLine withParameters(String... parameters) {
    myParameters.addAll(List.of(parameters));
    return this;
  }

  public GeneralCommandLine withEnvironment(Map<String, String> environment) {
    myEnvironment.putAll(environment);
    return this;
  }

  public GeneralCommandLine withWorkDirectory(String path) {
    myWorkDirectory = path;
    return this;
  }

  public ParametersList getParametersList() {
    return myParameters;
  }

  /** The variables added to the environment the process inherits. */
  public Map<String, String> getEnvironment() {
    return myEnvironment;
  }

  public List<String> getCommandLineList() {
    List<String> result = new ArrayList<>();
    result.add(myExePath);
    result.addAll(myParameters.getList());
    return result;
  }

  /** The executable and parameters joined by spaces, each one that isn't plain put in single quotes for a shell. */
  public String getCommandLineString() {
    return getCommandLineString(myExePath);
  }

  /** The same, with the given executable in the place of this one's. */
  public String getCommandLineString(String exePath) {
    List<String> parts = getCommandLineList();
    parts.set(0, exePath);
    StringBuilder result = new StringBuilder();
    for (String part : parts) {
      if (result.length() > 0) result.append(' ');
      result.append(part.matches("[A-Za-z0-9_./=:@%+-]+") ? part : "'" + part.replace("'", "'\\''") + "'");
    }
    return result.toString();
  }

  /** The command line as it is shown: the same as getCommandLineString(). */
  public String getPreparedCommandLine() {
    return getCommandLineString();
  }

  public Process createProcess() throws IOException {
    ProcessBuilder builder = new ProcessBuilder(getCommandLineList());
    if (myParentEnvironmentType == ParentEnvironmentType.NONE) builder.environment().clear();
    builder.environment().putAll(myEnvironment);
    if (myWorkDirectory != null) builder.directory(new File(myWorkDirectory));
    return builder.start();
  }

  @Override
  public String toString() {
    return getCommandLineString();
  }
}
