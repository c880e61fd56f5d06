/*
 * Maps a remote connection's credentials type to a project synchronizer for the sdk: SSH host, web
 * deployment and Vagrant each get their own synchronizer, and any other type yields null.
 */
package com.jetbrains.python.remote

import com.intellij.openapi.projectRoots.Sdk
import com.intellij.remote.CredentialsType

class PySshProjectSynchronizerProvider : PyProjectSynchronizerProvider {
  override fun getSynchronizer(credsType: CredentialsType<*>, sdk: Sdk): PyProjectSynchronizer? {
    return when (credsType) {
      CredentialsType.SSH_HOST -> return PySshProjectSynchronizer(sdk)
      CredentialsType.WEB_DEPLOYMENT -> PyWebDeploymentProjectSynchronizer.newInstance(sdk)
      CredentialsType.VAGRANT -> PyVagrantProjectSynchronizer(sdk)
      else -> null
    }
  }
}
