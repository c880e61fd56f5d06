package com.jetbrains.python.newProject;

import com.intellij.openapi.projectRoots.Sdk;
import org.jetbrains.annotations.Nullable;

/**
 * What the new project wizard asks for every Python project: the interpreter, and whether to install the framework.
 */
public class PyNewProjectSettings {
  private Sdk mySdk;
  private boolean myInstallFramework;

  @Nullable
  public Sdk getSdk() {
    return mySdk;
  }

  public void setSdk(@Nullable Sdk sdk) {
    mySdk = sdk;
  }

  public boolean installFramework() {
    return myInstallFramework;
  }

  public void setInstallFramework(boolean installFramework) {
    myInstallFramework = installFramework;
  }
}
