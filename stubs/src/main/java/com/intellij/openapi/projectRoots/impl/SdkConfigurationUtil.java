// Stand-in for the host IDE's SDK configuration helpers.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ProjectRootManager;

/**
 * Sets the project's SDK by handing it straight to the project's root manager.
 */
public final class SdkConfigurationUtil {
  private SdkConfigurationUtil() {
  }

  public static void setDirectoryProjectSdk(Project project, Sdk sdk) {
    ProjectRootManager.getInstance(project).setProjectSdk(sdk);
  }
}
