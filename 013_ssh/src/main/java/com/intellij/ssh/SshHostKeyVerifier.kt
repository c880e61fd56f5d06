/*
 * Supplies host-key verification callbacks that take a host, key type, fingerprint and path. Two
 * callbacks always refuse. The other two ask the user with a modal OK/Cancel dialog on the UI
 * thread and refuse to run without an application or in unit-test mode. A separate extension turns
 * a StrictHostKeyChecking constant into the lowercase spelling used for the OpenSSH config option.
 */
package com.intellij.ssh

import com.intellij.CommonBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.ui.messages.MessagesService
import com.intellij.remote.SshConnectionConfigPatch
import com.intellij.util.ui.UIUtil
import java.util.Locale

/**
 * Rejects every unknown key without looking at any argument.
 */
@Suppress("UNUSED_PARAMETER")
internal fun declineUnknownHostKey(hostName: String, keyType: String, fingerprint: String, path: String): Boolean {
  return false
}

/**
 * Rejects every changed key the same way, ignoring all arguments.
 */
@Suppress("UNUSED_PARAMETER")
internal fun declineChangedHostKey(hostName: String, keyType: String, fingerprint: String, path: String): Boolean {
  return false
}

@Suppress("UNUSED_PARAMETER")
internal fun defaultAcceptUnknownHostKey(hostName: String, keyType: String, fingerprint: String, path: String): Boolean {
  val application = ApplicationManager.getApplication()
  // Fails loudly here because a modal dialog cannot be answered without a running UI application.
  if (application == null || application.isUnitTestMode)
    throw IllegalStateException("Should not be called. hostName = $hostName, keyType = $keyType, fingerprint = $fingerprint, path = $path")

  // The dialog is shown on the event dispatch thread, and the calling thread blocks until the user
  // answers. ModalityState.any() lets it appear even while other modal dialogs are open.
  return invokeAndWaitIfNeeded(ModalityState.any()) {
    return@invokeAndWaitIfNeeded yesOrNo(
      SshBundle.message("ssh.host.key.verifier.host.key.unknown.dialog.message", hostName, keyType, fingerprint.trim()))
  }
}

@Suppress("UNUSED_PARAMETER")
internal fun defaultAcceptChangedHostKey(hostName: String, keyType: String, fingerprint: String, path: String): Boolean {
  val application = ApplicationManager.getApplication()
  if (application == null || application.isUnitTestMode)
    throw IllegalStateException("Should not be called. hostName = $hostName, keyType = $keyType, fingerprint = $fingerprint, path = $path")

  return invokeAndWaitIfNeeded(ModalityState.any()) {
    // Unlike the unknown-key message, this one leaves out hostName and passes keyType, the trimmed
    // fingerprint and the known-hosts path.
    return@invokeAndWaitIfNeeded yesOrNo(
      SshBundle.message("ssh.host.key.verifier.host.key.changed.dialog.message",
                        keyType,
                        fingerprint.trim(),
                        path))
  }
}

private fun yesOrNo(message: String): Boolean {
  // Only pressing OK, which is also the default button, returns true. Cancel or any other dialog
  // result returns false.
  return MessagesService.getInstance().showMessageDialog(null, null, message, SshBundle.message("ssh.connection.dialog.title"),
                                                         arrayOf(CommonBundle.getOkButtonText(), CommonBundle.getCancelButtonText()),
                                                         Messages.OK, -1, UIUtil.getQuestionIcon(), null,
                                                         false, null) == Messages.OK
}

/**
 * The enum constant name is lowercased with the default locale.
 */
val SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking.openSshConfigOption: String
  get() = name.toLowerCase(Locale.getDefault())
