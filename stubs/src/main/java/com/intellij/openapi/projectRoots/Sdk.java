// Stand-in for the host IDE's SDK: a configured interpreter or JDK.
package com.intellij.openapi.projectRoots;

public interface Sdk {
  SdkAdditionalData getSdkAdditionalData();
}
