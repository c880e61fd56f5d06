// Stand-in for the Python plug-in's command line state: the configuration's interpreter with a "Profiler" group of parameters, then the script's; patchers change it before the process starts.
package com.jetbrains.python.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.openapi.projectRoots.Sdk;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

public class PythonCommandLineState implements RunProfileState {
  private final AbstractPythonRunConfiguration myConfiguration;
  private final List<String> myScriptParameters;

  public PythonCommandLineState(AbstractPythonRunConfiguration configuration, List<String> scriptParameters) {
    myConfiguration = configuration;
    myScriptParameters = scriptParameters;
  }

  /** A server socket on a free port of this machine's loopback address. */
  public static ServerSocket createServerSocket() throws ExecutionException {
    try {
      return new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
    }
    catch (IOException e) {
      throw new ExecutionException("Failed to find free socket port", e);
    }
  }

  public Sdk getSdk() {
    return myConfiguration.getSdk();
  }

  public ExecutionResult execute(Executor executor, CommandLinePatcher... patchers) throws ExecutionException {
    Sdk sdk = getSdk();
    if (sdk == null) throw new ExecutionException("No Python interpreter configured for " + myConfiguration.getName());
    GeneralCommandLine commandLine = new GeneralCommandLine(sdk.getHomePath());
    commandLine.getParametersList().addParamsGroup("Profiler");
    commandLine.getParametersList().addParamsGroup("Script").getParameters().addAll(myScriptParameters);
    for (CommandLinePatcher patcher : patchers) {
      if (patcher != null) patcher.patchCommandLine(commandLine);
    }
    OSProcessHandler handler = new OSProcessHandler(commandLine);
    return () -> handler;
  }
}
