package com.jetbrains.appengine.facet;

/**
 * Settings of a module's App Engine facet: where the App Engine SDK is and the application's root directory.
 */
public class AppEngineFacetConfiguration {
  private String mySdkFolder;
  private String myProjectRoot;

  public String getSdkFolder() {
    return mySdkFolder;
  }

  public void setSdkFolder(String sdkFolder) {
    mySdkFolder = sdkFolder;
  }

  public String getProjectRoot() {
    return myProjectRoot;
  }

  public void setProjectRoot(String projectRoot) {
    myProjectRoot = projectRoot;
  }
}
