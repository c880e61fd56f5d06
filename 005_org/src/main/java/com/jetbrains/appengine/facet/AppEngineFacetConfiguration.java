package com.jetbrains.appengine.facet;

import org.jetbrains.annotations.Nullable;

/**
 * Settings of a module's App Engine facet: where the App Engine SDK is and the application's root directory.
 */
public class AppEngineFacetConfiguration {
  private String mySdkFolder;
  private String myProjectRoot;

  @Nullable
  public String getSdkFolder() {
    return mySdkFolder;
  }

  public void setSdkFolder(@Nullable String sdkFolder) {
    mySdkFolder = sdkFolder;
  }

  @Nullable
  public String getProjectRoot() {
    return myProjectRoot;
  }

  public void setProjectRoot(@Nullable String projectRoot) {
    myProjectRoot = projectRoot;
  }
}
