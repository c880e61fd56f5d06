// Stand-in for the Python plug-in's remote interpreter editor: the dialog and file chooser for the remote interpreters it supports, registered on its extension point.
package com.jetbrains.python.remote;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.Collection;

public interface PyRemoteSdkEditor {
  ExtensionPointName<PyRemoteSdkEditor> EP_NAME = ExtensionPointName.create("com.jetbrains.python.remoteSdkEditor");

  boolean supports(PyRemoteSdkAdditionalData data);

  PyEditRemoteInterpreterDialog createSdkEditorDialog(Project project, Collection<Sdk> existingSdks);

  PyRemoteFilesChooser createRemoteFileChooser();
}
