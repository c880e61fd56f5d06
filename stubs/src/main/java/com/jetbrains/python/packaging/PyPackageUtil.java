// Stand-in for the Python plug-in's package helpers.
package com.jetbrains.python.packaging;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.List;

public final class PyPackageUtil {
  private PyPackageUtil() {
  }

  /** The interpreter's packages listed anew, or none where they can't be listed. */
  public static List<PyPackage> refreshAndGetPackagesModally(Sdk sdk) {
    PyPackageManager manager = PyPackageManager.getInstance(sdk);
    manager.refresh();
    try {
      return manager.refreshAndGetPackages();
    }
    catch (ExecutionException e) {
      Logger.getInstance(PyPackageUtil.class).warn("can't list the packages of " + sdk.getHomePath(), e);
      return List.of();
    }
  }
}
