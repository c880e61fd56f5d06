@file:JvmName("SshCredentialsUtil")

package com.jetbrains.plugins.remotesdk

import com.intellij.remote.CredentialsType
import com.intellij.remote.RemoteSdkAdditionalData

/**
 * @return `true` if this data object represents ssh connection data
 */
fun RemoteSdkAdditionalData<*>.producesSshSdkCredentials(): Boolean {
  return remoteConnectionType.producesSshSdkCredentials();
}

/**
 * True only for the types in RemoteSdkUtil.sshOrVagrantCredentialsTypes; every other type gives
 * false.
 */
private fun CredentialsType<*>.producesSshSdkCredentials(): Boolean {
  return RemoteSdkUtil.sshOrVagrantCredentialsTypes.contains(this)
}
