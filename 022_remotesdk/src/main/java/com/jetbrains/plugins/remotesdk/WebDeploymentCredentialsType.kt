package com.jetbrains.plugins.remotesdk

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.remote.CredentialsType
import com.intellij.remote.OutdatedCredentialsType
import com.intellij.remote.RemoteCredentialException
import com.intellij.remote.RemoteCredentials
import com.intellij.remote.RemoteSdkAdditionalData
import com.intellij.remote.SshConfigCredentialsHolder
import com.intellij.remote.WebDeploymentCredentialsHolder
import com.intellij.remote.ext.CredentialsEditor
import com.intellij.remote.ext.CredentialsLanguageContribution
import com.intellij.remote.ext.PathsBrowserDialogProvider
import com.intellij.remote.ext.WebDeploymentCredentialsHandler
import com.intellij.remote.ui.BundleAccessor
import com.intellij.remote.ui.CredentialsEditorProvider
import com.intellij.remote.ui.RemoteSdkEditorForm
import com.intellij.util.text.nullize
import com.jetbrains.plugins.remotesdk.ui.SshBrowseActionListenerUtil
import com.jetbrains.plugins.remotesdk.ui.WebDeploymentCredentialsEditor
import com.jetbrains.plugins.webDeployment.config.GroupedServersConfigManager
import java.util.function.Supplier
import javax.swing.JTextField
import kotlin.jvm.JvmStatic

class WebDeploymentCredentialsType : CredentialsType<WebDeploymentCredentialsHolder>("Web Deployment", SFTP_DEPLOYMENT_PREFIX), CredentialsEditorProvider, PathsBrowserDialogProvider, OutdatedCredentialsType<SshConfigCredentialsHolder, WebDeploymentCredentialsHolder> {
  override fun getCredentialsKey(): Key<WebDeploymentCredentialsHolder> {
    return WEB_DEPLOYMENT_BASED_CREDENTIALS
  }

  override fun getHandler(credentials: WebDeploymentCredentialsHolder): WebDeploymentCredentialsHandler {
    return WebDeploymentCredentialsHandler(credentials)
  }

  override fun createCredentials(): WebDeploymentCredentialsHolder {
    return WebDeploymentCredentialsHolder()
  }

  override fun isAvailable(languageContribution: CredentialsLanguageContribution<*>?): Boolean {
    // Unlike the Vagrant type, availability depends only on the contribution's class, with no
    // check for installed support; a null contribution yields false.
    return languageContribution is WebDeploymentCredentialsLanguageContributor
  }

  override fun createEditor(
    project: Project?,
    languageContribution: CredentialsLanguageContribution<*>,
    parentForm: RemoteSdkEditorForm
  ): CredentialsEditor<*> {
    // The project may be null here and is passed through to the editor unchanged.
    return WebDeploymentCredentialsEditor(project, parentForm)
  }

  override fun getDefaultInterpreterPath(bundleAccessor: BundleAccessor): String {
    return bundleAccessor.message("remote.interpreter.default.interpreter.path")
  }

  override fun showPathsBrowserDialog(
    project: Project?,
    textField: JTextField,
    dialogTitle: String,
    supplier: Supplier<out RemoteSdkAdditionalData<*>>
  ) {
    SshBrowseActionListenerUtil.showBrowseDialog(project, textField, dialogTitle, false, supplier)
  }

  override fun transformToNewerType(
    credentials: WebDeploymentCredentialsHolder,
    project: Project?
  ): Pair<CredentialsType<SshConfigCredentialsHolder>, SshConfigCredentialsHolder> {
    // The lookup result is treated as nullable, since the stored id may name no configured server.
    val deploymentConfig = GroupedServersConfigManager.getInstance(project).findServer(credentials.webServerConfigId)
    // A null at any step (server, fileTransferConfig or sshPresentableId) still yields a holder,
    // built with a null id, so this migration does not throw for a missing server.
    return Pair(SshConfigCredentialsType.getInstance(), SshConfigCredentialsHolder(deploymentConfig?.fileTransferConfig?.sshPresentableId))
  }

  override fun getWeight(): Int {
    // Weight 15, lower than the Vagrant type's 40.
    return 15
  }

  companion object {
    val WEB_DEPLOYMENT_BASED_CREDENTIALS: Key<WebDeploymentCredentialsHolder> = Key.create("WEB_DEPLOYMENT_BASED_CREDENTIALS")
    const val SFTP_DEPLOYMENT_PREFIX: String = "sftp://";

    @JvmStatic
    fun getInstance(): WebDeploymentCredentialsType {
      return EP_NAME.findExtensionOrFail(WebDeploymentCredentialsType::class.java)
    }

    @JvmStatic
    fun createRemoteCredentials(project: Project?, cred: WebDeploymentCredentialsHolder): RemoteCredentials? {
      // nullize maps an empty id to null, so both a null id and an empty id take the
      // not-configured branch below.
      val id = cred.webServerConfigId.nullize()
      if (id != null) {
        // A configured id with no resolvable credentials is treated as an error, and the message
        // names the server by its display name rather than its id.
        val credentials = RemoteSdkCredentialsProducerImpl.getCredentialsBySftpServerId(project, id)
        if (credentials != null) {
          return credentials
        } else {
          throw RemoteCredentialException("Can't get remote credentials for deployment server " + cred.webServerConfigName)
        }
      } else {
        // Reached when the holder has no server id, for example a freshly created
        // WebDeploymentCredentialsHolder that was never edited.
        throw RemoteCredentialException("Deployment server is not configured")
      }
    }
  }
}
