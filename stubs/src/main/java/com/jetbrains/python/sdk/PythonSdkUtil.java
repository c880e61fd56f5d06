// Stand-in for the Python plug-in's SDK lookups.
package com.jetbrains.python.sdk;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ProjectRootManager;
import com.jetbrains.python.remote.PyRemoteSdkAdditionalData;

public final class PythonSdkUtil {
  private PythonSdkUtil() {
  }

  public static boolean isRemote(Sdk sdk) {
    return sdk != null && sdk.getSdkAdditionalData() instanceof PyRemoteSdkAdditionalData;
  }

  /** The interpreter of the module's project, or null. */
  public static Sdk findPythonSdk(Module module) {
    return module == null ? null : ProjectRootManager.getInstance(module.getProject()).getProjectSdk();
  }
}
