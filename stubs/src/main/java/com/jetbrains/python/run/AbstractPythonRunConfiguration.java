// Stand-in for the Python plug-in's run configuration base: a module's interpreter run in a working directory with added environment variables.
package com.jetbrains.python.run;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.jetbrains.python.sdk.PythonSdkUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractPythonRunConfiguration implements RunConfiguration, CommandLinePatcher {
  private final Map<String, String> myEnvs = new LinkedHashMap<>();
  private String myName;
  private Module myModule;
  private Sdk mySdk;
  private String myWorkingDirectory;

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public void setName(String name) {
    myName = name;
  }

  public Module getModule() {
    return myModule;
  }

  public void setModule(Module module) {
    myModule = module;
  }

  /** The interpreter set for the configuration, else its module's. */
  public Sdk getSdk() {
    return mySdk != null ? mySdk : PythonSdkUtil.findPythonSdk(myModule);
  }

  public void setSdk(Sdk sdk) {
    mySdk = sdk;
  }

  public String getWorkingDirectory() {
    return myWorkingDirectory;
  }

  public void setWorkingDirectory(String workingDirectory) {
    myWorkingDirectory = workingDirectory;
  }

  public Map<String, String> getEnvs() {
    return myEnvs;
  }

  @Override
  public void patchCommandLine(GeneralCommandLine commandLine) {
    commandLine.withEnvironment(myEnvs);
    if (myWorkingDirectory != null) commandLine.withWorkDirectory(myWorkingDirectory);
  }
}
