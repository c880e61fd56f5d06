// Stand-in for the Python plug-in's helpers: Python scripts shipped with the plug-in (here the resources under helpers/), run by an interpreter.
package com.jetbrains.python;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.ide.plugins.PluginManagerCore;

import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.util.List;

public enum PythonHelper {
  LOAD_ENTRY_POINT("load_entry_point.py"),
  PROFILER("profiler/run_profiler.py");

  private final String myScript;

  PythonHelper(String script) {
    myScript = script;
  }

  /** The helper's script on disk. */
  public String asParamString() {
    URL url = PluginManagerCore.getClassLoader().getResource("helpers/" + myScript);
    if (url == null) throw new IllegalStateException("helper not found: " + myScript);
    try {
      return Path.of(url.toURI()).toString();
    }
    catch (URISyntaxException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The interpreter running the helper with the parameters. */
  public GeneralCommandLine newCommandLine(String sdkPath, List<String> parameters) {
    GeneralCommandLine commandLine = new GeneralCommandLine(sdkPath, asParamString());
    commandLine.getParametersList().addAll(parameters);
    return commandLine;
  }

  /** Puts the helper's script in the group, so that the interpreter runs the helper, which runs the rest. */
  public void addToGroup(ParamsGroup group, GeneralCommandLine commandLine) {
    group.addParameter(asParamString());
  }
}
