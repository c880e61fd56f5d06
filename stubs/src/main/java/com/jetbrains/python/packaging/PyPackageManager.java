// Stand-in for the Python plug-in's package manager of an interpreter: lists its packages and installs with pip.
package com.jetbrains.python.packaging;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.util.ExecUtil;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.webcore.packaging.InstalledPackage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class PyPackageManager {
  protected final Sdk mySdk;
  private List<PyPackage> myPackages;

  protected PyPackageManager(Sdk sdk) {
    mySdk = sdk;
  }

  /** The manager of a conda environment's interpreter (one with conda-meta beside its bin directory), else the pip one. */
  public static PyPackageManager getInstance(Sdk sdk) {
    // Each call builds a new manager, so one manager's cached package list and its refresh are not
    // seen by another. The plug-in keeps one manager per interpreter.
    Path bin = Path.of(sdk.getHomePath()).getParent();
    return bin != null && bin.getParent() != null && Files.isDirectory(bin.getParent().resolve("conda-meta"))
           ? new PyCondaPackageManagerImpl(sdk) : new PyPackageManager(sdk);
  }

  public void install(String requirementString) throws ExecutionException {
    install(List.of(PyRequirementsKt.pyRequirement(requirementString)), List.of());
  }

  public void install(List<PyRequirement> requirements, List<String> extraArgs) throws ExecutionException {
    List<String> command = new ArrayList<>(List.of(mySdk.getHomePath(), "-m", "pip", "install"));
    command.addAll(extraArgs);
    requirements.forEach(requirement -> command.add(requirement.getPresentableText()));
    run(command);
    refresh();
  }

  public synchronized void refresh() {
    myPackages = null;
  }

  public synchronized List<PyPackage> refreshAndGetPackages() throws ExecutionException {
    if (myPackages == null) {
      List<PyPackage> packages = new ArrayList<>();
      try {
        for (InstalledPackage installed : PyPackageManagers.getInstance().getManagementService(null, mySdk).getInstalledPackages()) {
          packages.add(new PyPackage(installed.getName(), installed.getVersion()));
        }
      }
      catch (IOException e) {
        throw new ExecutionException(e.getMessage(), e);
      }
      myPackages = packages;
    }
    return myPackages;
  }

  protected static ProcessOutput run(List<String> command) throws ExecutionException {
    try {
      ProcessOutput output = ExecUtil.execAndGetOutput(new GeneralCommandLine(command.toArray(new String[0])));
      if (output.getExitCode() != 0) throw new ExecutionException(String.join(" ", command) + " failed: " + output.getStderr());
      return output;
    }
    catch (IOException e) {
      throw new ExecutionException(e.getMessage(), e);
    }
  }
}
