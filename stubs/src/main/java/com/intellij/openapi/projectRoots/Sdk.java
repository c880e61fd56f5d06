// Stand-in for the host IDE's SDK: an interpreter installed at a home path, with what its kind keeps beside it.
package com.intellij.openapi.projectRoots;

public interface Sdk {
  String getHomePath();

  SdkAdditionalData getSdkAdditionalData();
}
