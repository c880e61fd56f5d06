// Stand-in for the host IDE's credential prompt: a Swing password dialog; without a display no one can answer, which counts as cancel.
package com.intellij.credentialStore

import com.intellij.openapi.project.Project
import java.awt.GraphicsEnvironment
import javax.swing.JLabel
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.JPasswordField

object CredentialPromptDialog {
  @JvmStatic
  fun askCredentials(project: Project?,
                     dialogTitle: String,
                     passwordFieldLabel: String,
                     attributes: CredentialAttributes,
                     isSaveOnOk: Boolean = true,
                     isCheckExistingBeforeDialog: Boolean = false,
                     isResetPassword: Boolean = false,
                     error: String? = null): CredentialRequestResult? {
    // Unlike the host IDE's prompt, this one never reads or saves stored credentials. It ignores
    // the attributes and the check and reset flags.
    if (GraphicsEnvironment.isHeadless()) return null
    val field = JPasswordField(20)
    val content = JPanel().apply {
      if (error != null) add(JLabel(error))
      add(JLabel(passwordFieldLabel))
      add(field)
    }
    val answer = JOptionPane.showConfirmDialog(null, content, dialogTitle, JOptionPane.OK_CANCEL_OPTION)
    if (answer != JOptionPane.OK_OPTION) return null
    return CredentialRequestResult(Credentials(null, String(field.password)), isSaveOnOk)
  }
}
