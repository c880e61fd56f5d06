// Stand-in for the Python plugin's package managers: lists an interpreter's packages with pip.
package com.jetbrains.python.packaging;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.webcore.packaging.InstalledPackage;
import com.intellij.webcore.packaging.PackageManagementService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PyPackageManagers {
  /**
   * One static instance here, unlike the Python plug-in, which gets its instance as an application
   * service.
   */
  private static final PyPackageManagers ourInstance = new PyPackageManagers();

  public static PyPackageManagers getInstance() {
    return ourInstance;
  }

  public PackageManagementService getManagementService(Project project, Sdk sdk) {
    return () -> {
      Process process = new ProcessBuilder(sdk.getHomePath(), "-m", "pip", "list", "--format=freeze").start();
      String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      try {
        if (process.waitFor() != 0) throw new IOException("pip list failed for " + sdk.getHomePath());
      }
      catch (InterruptedException e) {
        throw new IOException(e);
      }
      List<InstalledPackage> packages = new ArrayList<>();
      for (String line : output.split("\\R")) {
        int separator = line.indexOf("==");
        if (separator > 0) packages.add(new InstalledPackage(line.substring(0, separator), line.substring(separator + 2)));
      }
      return packages;
    };
  }
}
