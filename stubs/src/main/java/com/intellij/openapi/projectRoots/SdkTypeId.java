// Stand-in for the host IDE's SDK kind: its name, and how it writes and reads what its SDKs keep beside their home paths.
package com.intellij.openapi.projectRoots;

import org.jdom.Element;

public interface SdkTypeId {
  String getName();

  void saveAdditionalData(SdkAdditionalData additionalData, Element additional);

  SdkAdditionalData loadAdditionalData(Sdk currentSdk, Element additional);
}
