@file:JvmName("Sshj")

package com.intellij.ssh.impl.sshj

import com.intellij.openapi.diagnostic.Logger
import com.intellij.ssh.InvalidKeyPair
import com.intellij.ssh.KeyPairAnalysis
import com.intellij.ssh.ValidKeyPair
import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.common.Message
import net.schmizz.sshj.common.SSHPacket
import net.schmizz.sshj.connection.channel.Channel
import net.schmizz.sshj.transport.Transport
import net.schmizz.sshj.userauth.keyprovider.KeyFormat
import net.schmizz.sshj.userauth.keyprovider.KeyProviderUtil
import net.schmizz.sshj.userauth.password.PasswordFinder
import net.schmizz.sshj.userauth.password.Resource
import java.io.File
import java.io.IOException

/**
 * The log of the SSH parts that run over sshj; sshj's own logging reaches it through [DimmedLogger].
 */
val SSHJ_LOG: Logger = Logger.getInstance("#com.intellij.ssh.impl.sshj")

/**
 * Tells the remote peer that nothing more will be written to the channel.
 */
fun writeEofPacket(sshjTransport: Transport, channel: Channel) {
  sshjTransport.write(SSHPacket(Message.CHANNEL_EOF).putUInt32(channel.recipient.toLong()))
}

/**
 * Reads the private key without its passphrase: a key that can't be read even so is invalid, one
 * that asks for a passphrase is valid and encrypted.
 */
fun analyzeKeyPairSshj(privateKey: File): KeyPairAnalysis {
  if (KeyProviderUtil.detectKeyFileFormat(privateKey) == KeyFormat.Unknown) {
    return InvalidKeyPair("unknown key format")
  }
  var passphraseAsked = false
  val noPassphrase = object : PasswordFinder {
    override fun reqPassword(resource: Resource<*>?): CharArray {
      passphraseAsked = true
      return CharArray(0)
    }

    override fun shouldRetry(resource: Resource<*>?): Boolean = false
  }
  return try {
    SSHClient().loadKeys(privateKey.absolutePath, noPassphrase).private
    ValidKeyPair(encrypted = false)
  }
  catch (e: IOException) {
    if (passphraseAsked) ValidKeyPair(encrypted = true) else InvalidKeyPair(e.message ?: e.toString())
  }
}
