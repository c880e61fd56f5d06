// Stand-in for the host IDE's SDK table: the application-wide list of configured SDKs.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.application.ApplicationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectJdkTable {
  private final List<Sdk> mySdks = new CopyOnWriteArrayList<>();

  public static ProjectJdkTable getInstance() {
    return ApplicationManager.getApplication().getService(ProjectJdkTable.class);
  }

  public Sdk[] getAllJdks() {
    return mySdks.toArray(new Sdk[0]);
  }
}
