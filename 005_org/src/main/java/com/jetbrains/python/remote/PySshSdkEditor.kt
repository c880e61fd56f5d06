/*
 * Supplies the editing pieces for remote interpreters: supports is checked against an sdk's
 * additional data, createSdkEditorDialog opens the remote interpreter creation dialog given the
 * existing sdks, and createRemoteFileChooser returns an SSH file chooser.
 */
package com.jetbrains.python.remote

import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.remote.CredentialsType

class PySshSdkEditor : PyRemoteSdkEditor {

  override fun supports(data: PyRemoteSdkAdditionalData): Boolean {
    return when (data.connectionCredentials().remoteConnectionType) {
      CredentialsType.SSH_HOST, CredentialsType.VAGRANT, CredentialsType.WEB_DEPLOYMENT -> true
      else -> true
    }
  }

  override fun createSdkEditorDialog(project: Project, existingSdks: Collection<Sdk>): PyEditRemoteInterpreterDialog {
    return PyCreateRemoteInterpreterDialog(project, existingSdks)
  }

  override fun createRemoteFileChooser(): PyRemoteFilesChooser? {
    return PySshFilesChooser()
  }
}
