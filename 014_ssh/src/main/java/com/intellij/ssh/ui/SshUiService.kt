package com.intellij.ssh.ui

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.CredentialRequestResult
import com.intellij.openapi.project.Project

/**
 * What the SSH parts ask of the user interface; the application service registered for it answers.
 */
interface SshUiService {
  fun askCredentials(project: Project?,
                     dialogTitle: String,
                     passwordFieldLabel: String,
                     attributes: CredentialAttributes,
                     isSaveOnOk: Boolean,
                     isCheckExistingBeforeDialog: Boolean,
                     isResetPassword: Boolean,
                     error: String?): CredentialRequestResult?

  fun sshServiceViewResetEvent()
}
