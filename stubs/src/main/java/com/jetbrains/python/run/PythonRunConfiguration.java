// Stand-in for the Python plug-in's run configuration of a script: the interpreter runs the script with its parameters.
package com.jetbrains.python.run;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;

import java.util.ArrayList;
import java.util.List;

public class PythonRunConfiguration extends AbstractPythonRunConfiguration {
  private String myScriptName;
  private final List<String> myScriptParameters = new ArrayList<>();

  public String getScriptName() {
    return myScriptName;
  }

  public void setScriptName(String scriptName) {
    myScriptName = scriptName;
  }

  public void setScriptParameters(List<String> parameters) {
    myScriptParameters.clear();
    myScriptParameters.addAll(parameters);
  }

  @Override
  public RunProfileState getState(Executor executor, ExecutionEnvironment environment) {
    List<String> parameters = new ArrayList<>(List.of(myScriptName));
    parameters.addAll(myScriptParameters);
    return new PythonCommandLineState(this, parameters);
  }
}
