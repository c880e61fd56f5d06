/*
 * Backs the SSH UI service with platform pieces: credential prompts go to the shared credential
 * dialog, and reset requests become a services-view event on the application message bus.
 */
package com.intellij.ssh.ui

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.CredentialPromptDialog
import com.intellij.credentialStore.CredentialRequestResult
import com.intellij.execution.services.ServiceEventListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.ssh.services.SshServiceViewContributor
import com.intellij.ssh.services.isSshServiceViewEnabled

private class SshUiServiceImpl() : SshUiService {
  /**
   * Every argument passes through by name to CredentialPromptDialog.askCredentials, and its
   * nullable result is returned unchanged.
   */
  override fun askCredentials(project: Project?,
                              dialogTitle: String,
                              passwordFieldLabel: String,
                              attributes: CredentialAttributes,
                              isSaveOnOk: Boolean,
                              isCheckExistingBeforeDialog: Boolean,
                              isResetPassword: Boolean,
                              error: String?): CredentialRequestResult? {
    // isSaveOnOk is forwarded to the dialog
    return CredentialPromptDialog.askCredentials(project, dialogTitle, passwordFieldLabel, attributes,
                                                 isSaveOnOk = isSaveOnOk,
                                                 isCheckExistingBeforeDialog = isCheckExistingBeforeDialog,
                                                 isResetPassword = isResetPassword, error = error)
  }

  override fun sshServiceViewResetEvent() {
    // When the SSH service view is disabled, no event is sent and the call does nothing.
    if (isSshServiceViewEnabled()) {
      // syncPublisher runs the listeners on the calling thread before returning; the reset event
      // names the SshServiceViewContributor class as its target.
      ApplicationManager.getApplication().messageBus.syncPublisher(ServiceEventListener.TOPIC).handle(ServiceEventListener.ServiceEvent.createResetEvent(
        SshServiceViewContributor::class.java))
    }
  }
}
