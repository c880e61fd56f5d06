package com.intellij.ssh.impl.sshj

import com.intellij.remote.SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking
import com.intellij.ssh.declineChangedHostKey
import com.intellij.ssh.declineUnknownHostKey
import com.intellij.ssh.defaultAcceptChangedHostKey
import com.intellij.ssh.defaultAcceptUnknownHostKey
import net.schmizz.sshj.common.KeyType
import net.schmizz.sshj.common.SecurityUtils
import net.schmizz.sshj.transport.verification.OpenSSHKnownHosts
import java.io.File
import java.security.PublicKey

/**
 * Checks host keys against an OpenSSH known_hosts file, as OpenSSH's StrictHostKeyChecking option
 * says: an unknown key is refused (YES), accepted (NO) or asked about (ASK), and remembered in the
 * file once accepted; a changed key is refused unless the user accepts it when asked (ASK).
 */
class KnownHostsVerifier(knownHosts: File, private val strictHostKeyChecking: StrictHostKeyChecking)
  : OpenSSHKnownHosts(knownHosts, DimmedLogger.Factory) {

  override fun hostKeyUnverifiableAction(hostname: String, key: PublicKey): Boolean {
    val type = KeyType.fromKey(key)
    val fingerprint = SecurityUtils.getFingerprint(key)
    val accepted = when (strictHostKeyChecking) {
      StrictHostKeyChecking.YES -> declineUnknownHostKey(hostname, type.toString(), fingerprint, khFile.path)
      StrictHostKeyChecking.NO -> true
      StrictHostKeyChecking.ASK -> defaultAcceptUnknownHostKey(hostname, type.toString(), fingerprint, khFile.path)
    }
    if (accepted) {
      write(HostEntry(null, hostname, type, key))
    }
    return accepted
  }

  override fun hostKeyChangedAction(hostname: String, key: PublicKey): Boolean {
    val type = KeyType.fromKey(key).toString()
    val fingerprint = SecurityUtils.getFingerprint(key)
    SSHJ_LOG.warn("The $type host key of $hostname has changed: its fingerprint is now $fingerprint, unlike the key known in ${khFile.path}")
    return if (strictHostKeyChecking == StrictHostKeyChecking.ASK) defaultAcceptChangedHostKey(hostname, type, fingerprint, khFile.path)
    else declineChangedHostKey(hostname, type, fingerprint, khFile.path)
  }
}
