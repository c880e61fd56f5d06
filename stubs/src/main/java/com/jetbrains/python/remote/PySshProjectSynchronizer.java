// Stand-in for the Python plug-in's synchronizer over SSH: copying files to and from another machine isn't rebuilt, so it copies nothing and reports failure.
package com.jetbrains.python.remote;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.function.Consumer;

public class PySshProjectSynchronizer implements PyProjectSynchronizer {
  private final Sdk mySdk;

  public PySshProjectSynchronizer(Sdk sdk) {
    mySdk = sdk;
  }

  public Sdk getSdk() {
    return mySdk;
  }

  @Override
  public void syncProject(Module module, PySyncDirection syncDirection, Consumer<Boolean> callback) {
    Logger.getInstance(getClass()).warn("Project files are not synchronized with " + mySdk.getHomePath() + ": remote synchronization is not available");
    callback.accept(false);
  }
}
