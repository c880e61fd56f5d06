/*
 * Defines the plain SSH credentials type, which creates RemoteCredentialsHolder data, stores it
 * under a fixed key and handles it with SshCredentialsHandler. The type is also marked as
 * outdated. Its transformToNewerType copies the host, port, user, authentication settings, secrets
 * and key file into a config registered with SshConfigManager. It then returns an SSH-config
 * credentials holder that refers to that config by its presentable id. The manager collects
 * notifications while the registration runs and handles them afterwards.
 */
package com.jetbrains.plugins.remotesdk

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.remote.CredentialsType
import com.intellij.remote.OutdatedCredentialsType
import com.intellij.remote.RemoteCredentialsHolder
import com.intellij.remote.SshConfigCredentialsHolder
import com.intellij.remote.ext.RemoteCredentialsHandler
import com.intellij.remote.ext.SshCredentialsHandler
import com.intellij.ssh.config.unified.SshConfigManager
import kotlin.jvm.JvmStatic

class SshCredentialsType : CredentialsType<RemoteCredentialsHolder>("SSH Credentials", "ssh://"),
                           OutdatedCredentialsType<SshConfigCredentialsHolder, RemoteCredentialsHolder> {
  override fun getHandler(credentials: RemoteCredentialsHolder?): RemoteCredentialsHandler {
    return SshCredentialsHandler(credentials)
  }

  override fun getCredentialsKey(): Key<RemoteCredentialsHolder> {
    return PLAIN_SSH_CREDENTIALS
  }

  override fun createCredentials(): RemoteCredentialsHolder {
    return RemoteCredentialsHolder()
  }

  override fun transformToNewerType(credentials: RemoteCredentialsHolder,
                                    project: Project?): Pair<CredentialsType<SshConfigCredentialsHolder>, SshConfigCredentialsHolder> {
    val manager = SshConfigManager.getInstance(project)
    // Notifications are collected from here until handleNotifications below, so the order must
    // stay start, register, then handle.
    manager.startCollectingNotifications()

    // The first flag is true only when a non-null project was passed.
    val registeredConfig = manager.register(project != null,
                                            credentials.host,
                                            credentials.literalPort,
                                            "",
                                            credentials.userName,
                                            credentials.authType,
                                            credentials.password,
                                            credentials.passphrase,
                                            credentials.isStorePassword,
                                            credentials.isStorePassphrase,
                                            credentials.privateKeyFile,
                                            null)

    manager.handleNotifications(true)

    // The new holder keeps only the registered config's presentable id, not the credential values
    // themselves.
    return Pair(SshConfigCredentialsType.getInstance(), SshConfigCredentialsHolder(registeredConfig.createPresentableId()))
  }

  companion object {
    val PLAIN_SSH_CREDENTIALS: Key<RemoteCredentialsHolder> = Key.create("PLAIN_SSH_CREDENTIALS")

    @JvmStatic
    fun getInstance(): SshCredentialsType {
      // Finds this type among the registered CredentialsType extensions; findExtensionOrFail
      // throws instead of returning null when it is absent.
      return EP_NAME.findExtensionOrFail(SshCredentialsType::class.java)
    }
  }
}
