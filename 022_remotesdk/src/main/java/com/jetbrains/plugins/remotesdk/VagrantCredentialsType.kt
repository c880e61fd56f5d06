package com.jetbrains.plugins.remotesdk

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.remote.CredentialsType
import com.intellij.remote.RemoteSdkAdditionalData
import com.intellij.remote.VagrantBasedCredentialsHolder
import com.intellij.remote.VagrantSupport
import com.intellij.remote.ext.CredentialsEditor
import com.intellij.remote.ext.CredentialsLanguageContribution
import com.intellij.remote.ext.PathsBrowserDialogProvider
import com.intellij.remote.ext.RemoteCredentialsHandler
import com.intellij.remote.ext.VagrantCredentialsHandler
import com.intellij.remote.ui.BundleAccessor
import com.intellij.remote.ui.CredentialsEditorProvider
import com.intellij.remote.ui.RemoteSdkEditorForm
import com.jetbrains.plugins.remotesdk.ui.SshBrowseActionListenerUtil
import java.util.function.Supplier
import javax.swing.JTextField
import kotlin.jvm.JvmStatic

class VagrantCredentialsType : CredentialsType<VagrantBasedCredentialsHolder>(VAGRANT_CREDENTIALS_TYPE_NAME, VAGRANT_PREFIX), CredentialsEditorProvider, PathsBrowserDialogProvider {
  override fun createCredentials(): VagrantBasedCredentialsHolder {
    return VagrantBasedCredentialsHolder()
  }

  override fun getCredentialsKey(): Key<VagrantBasedCredentialsHolder> {
    return VAGRANT_BASED_CREDENTIALS
  }

  override fun getHandler(credentials: VagrantBasedCredentialsHolder): RemoteCredentialsHandler {
    return VagrantCredentialsHandler(credentials)
  }

  override fun isAvailable(languageContribution: CredentialsLanguageContribution<*>?): Boolean {
    // Both conditions must hold, so a Vagrant contributor is still rejected when
    // VagrantSupport.getInstance returns null; a null contribution also gives false.
    return VagrantSupport.getInstance() != null && languageContribution is VagrantCredentialsLanguageContributor
  }

  override fun createEditor(
    project: Project?,
    languageContribution: CredentialsLanguageContribution<*>,
    parentForm: RemoteSdkEditorForm
  ): CredentialsEditor<*> {
    // The instance is fetched and null-checked again so the editor never receives a null
    // VagrantSupport; when it is missing, creation fails with IllegalStateException instead.
    val vagrantSupport = VagrantSupport.getInstance()
    if (vagrantSupport != null) {
      return VagrantRemoteCredentialsEditor(vagrantSupport, parentForm, project)
    }
    throw IllegalStateException("Vagrant support is not available")
  }

  override fun getDefaultInterpreterPath(bundleAccessor: BundleAccessor): String {
    // The message key is resolved through the passed-in accessor, not through RemoteSdkBundle.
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

  override fun getWeight(): Int {
    // Fixed weight 40, compared with 15 for the web deployment type.
    return 40
  }

  companion object {
    val VAGRANT_BASED_CREDENTIALS: Key<VagrantBasedCredentialsHolder> = Key.create("VAGRANT_BASED_CREDENTIALS")
    const val VAGRANT_PREFIX: String = "vagrant://";
    const val VAGRANT_CREDENTIALS_TYPE_NAME: String = "Vagrant";

    @JvmStatic
    fun getInstance(): VagrantCredentialsType {
      // Throws if this class is not registered as a CredentialsType extension.
      return EP_NAME.findExtensionOrFail(VagrantCredentialsType::class.java)
    }
  }
}
