// Stand-in for the host IDE's SDK as a user configures one: a name and the interpreter's or JDK's home path.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;

public class ProjectJdkImpl implements Sdk {
  private final String myName;
  private final String myHomePath;

  public ProjectJdkImpl(String name, String homePath) {
    myName = name;
    myHomePath = homePath;
  }

  @Override
  public String getHomePath() {
    return myHomePath;
  }

  @Override
  public SdkAdditionalData getSdkAdditionalData() {
    return null;
  }

  @Override
  public String toString() {
    return myName + " (" + myHomePath + ")";
  }
}
