// Stand-in for the Python plug-in's project synchronizer provider: gives the synchronizer for a kind of remote connection, registered on its extension point.
package com.jetbrains.python.remote;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.remote.CredentialsType;

public interface PyProjectSynchronizerProvider {
  ExtensionPointName<PyProjectSynchronizerProvider> EP_NAME = ExtensionPointName.create("com.jetbrains.python.projectSynchronizerProvider");

  PyProjectSynchronizer getSynchronizer(CredentialsType<?> credsType, Sdk sdk);
}
