/*
 * Wraps SSHJ public-key authentication around a private key file loaded through the client, and
 * can classify why that key fails to decode. The public constructor wraps the password supplier in
 * a finder that records whether the last passphrase it handed out was empty. The key provider and
 * that shared flag are both used later by checkValidity. checkValidity forces decoding, and on
 * failure analyzes the file to choose CORRUPTED, EMPTY_PASSWORD or WRONG_PASSPHRASE.
 */
package com.intellij.ssh.impl.sshj

import com.intellij.ssh.InvalidKeyPair
import java.io.IOException
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicBoolean
import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.userauth.keyprovider.KeyProvider
import net.schmizz.sshj.userauth.method.AuthPublickey
import net.schmizz.sshj.userauth.password.PasswordFinder
import net.schmizz.sshj.userauth.password.Resource

/**
 * Extension of [net.schmizz.sshj.userauth.method.AuthPublickey]
 * to know the private key file and to check validity.
 */
internal class PlatformAuthPublickey private constructor(val privateKey: Path,
                                                         private val emptyPassword: AtomicBoolean,
                                                         kProv: KeyProvider) : AuthPublickey(kProv) {
  /**
   * One finder instance feeds both the key loading and the emptiness flag, so the flag reflects
   * the prompts made while decoding this key.
   */
  private constructor(sshClient: SSHClient, privateKey: Path,
                      passwordFinder: PasswordFinderWithEmptinessFlag)
    : this(privateKey, passwordFinder.emptyPassword,
           sshClient.loadKeys(privateKey.toAbsolutePath().toString(), passwordFinder))

  constructor(sshClient: SSHClient, privateKey: Path, passwordSupplier: () -> String?)
    : this(sshClient, privateKey, PasswordFinderWithEmptinessFlag(passwordSupplier))

  override fun toString(): String = "${javaClass.name}(path=$privateKey)"

  /**
   * A failure while decoding goes to recoverCatching; a failure inside the analysis itself goes to
   * getOrElse and ends as CORRUPTED.
   */
  fun checkValidity(): ValidationResult =
    runCatching {
      kProv.private // forces the key to be decoded, asking for the passphrase if needed
      ValidationResult.OK
    }
    .recoverCatching {
      val analysis = analyzeKeyPairSshj(privateKey.toFile())

      // Example: a parseable key that rejects the passphrase "" gives EMPTY_PASSWORD, while
      // rejecting "secret" gives WRONG_PASSPHRASE.
      if (analysis is InvalidKeyPair)
        ValidationResult.CORRUPTED
      else if (emptyPassword.get())
        // non-empty passwords fall in the WRONG_PASSPHRASE case
        ValidationResult.EMPTY_PASSWORD
      else
        ValidationResult.WRONG_PASSPHRASE
    }
    .getOrElse {
      // IOException and UnsupportedOperationException are expected here and pass silently; any
      // other error is logged, and every path in this block yields CORRUPTED.
      if (!(it is IOException || it is UnsupportedOperationException)) {
        SSHJ_LOG.error("Unexpected error was thrown during decoding a private key", it)
      }

      ValidationResult.CORRUPTED
    }

  enum class ValidationResult(val description: String) {
    CORRUPTED("the key is definitely corrupted"),
    EMPTY_PASSWORD("empty password, the key was dismissed by the user"),
    OK("ok"),
    WRONG_PASSPHRASE("wrong passphrase or the key is corrupted")
  }

  private class PasswordFinderWithEmptinessFlag(private val passwordSupplier: () -> String?) : PasswordFinder {
    val emptyPassword = AtomicBoolean()

    /**
     * A null from the supplier counts as an empty passphrase, and each request overwrites the
     * flag.
     */
    override fun reqPassword(resource: Resource<*>?): CharArray =
      (passwordSupplier() ?: "")
        .toCharArray()
        .also { emptyPassword.set(it.isEmpty()) }

    /**
     * Returning false means a rejected passphrase fails decoding at once instead of prompting
     * again.
     */
    override fun shouldRetry(resource: Resource<*>?): Boolean = false
  }
}
