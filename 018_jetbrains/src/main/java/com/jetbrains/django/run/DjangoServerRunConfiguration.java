package com.jetbrains.django.run;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.python.run.AbstractPythonRunConfiguration;
import com.jetbrains.python.run.PythonCommandLineState;

import java.nio.file.Path;
import java.util.Arrays;

/**
 * Runs Django's development server (manage.py runserver) of the module's project on a host and port.
 */
public class DjangoServerRunConfiguration extends AbstractPythonRunConfiguration {
  private String myHost = "127.0.0.1";
  private int myPort = 8000;

  public String getHost() {
    return myHost;
  }

  public void setHost(String host) {
    myHost = host;
  }

  public void setPort(int port) {
    myPort = port;
  }

  @Override
  public RunProfileState getState(Executor executor, ExecutionEnvironment environment) {
    String directory = getWorkingDirectory();
    if (directory == null && getModule() != null) {
      VirtualFile[] roots = ModuleRootManager.getInstance(getModule()).getContentRoots();
      // Only the first content root is used; a module with no content roots leaves the directory
      // null.
      if (roots.length > 0) directory = roots[0].getPath();
    }
    String managePy = directory == null ? "manage.py" : Path.of(directory, "manage.py").toString();
    return new PythonCommandLineState(this, Arrays.asList(managePy, "runserver", myHost + ":" + myPort));
  }
}
