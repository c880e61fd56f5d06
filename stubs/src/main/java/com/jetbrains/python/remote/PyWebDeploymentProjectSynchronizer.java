// Stand-in for the Python plug-in's synchronizer of a deployment server: like the SSH one, it copies nothing.
package com.jetbrains.python.remote;

import com.intellij.openapi.projectRoots.Sdk;

public class PyWebDeploymentProjectSynchronizer extends PySshProjectSynchronizer {
  private PyWebDeploymentProjectSynchronizer(Sdk sdk) {
    super(sdk);
  }

  public static PyWebDeploymentProjectSynchronizer newInstance(Sdk sdk) {
    return new PyWebDeploymentProjectSynchronizer(sdk);
  }
}
