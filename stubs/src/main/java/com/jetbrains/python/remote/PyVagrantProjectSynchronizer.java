// Stand-in for the Python plug-in's synchronizer of a Vagrant box: like the SSH one, it copies nothing.
package com.jetbrains.python.remote;

import com.intellij.openapi.projectRoots.Sdk;

public class PyVagrantProjectSynchronizer extends PySshProjectSynchronizer {
  public PyVagrantProjectSynchronizer(Sdk sdk) {
    super(sdk);
  }
}
