/*
 * Checks that the agent plugin descriptor registers one class, and that an agent started through
 * IsolatedSshAgentConnector accepts a passphrase-protected key whose right passphrase is in
 * PasswordSafe and throws IOException for a key whose stored passphrase is wrong. The passphrases
 * are stored under names built from the prompt text followed by the key path, which the test
 * relies on for the lookup.
 */
package com.intellij.ssh

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.project.ProjectManager
import com.jcraft.jsch.agentproxy.AgentProxy
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.assertThrows
import java.io.File
import java.io.IOException
import java.nio.file.Files

/**
 * Bounds the whole test at 60 seconds, which also ends the wait loop below if the socket never
 * appears.
 */
@Timeout(60)
class IsolatedSshAgentConnectorTest {
  @Test
  fun descriptorRegistersAskPassService() {
    assertEquals(1, PluginManagerCore.getPlugin("com.intellij.ssh.agent").createRegisteredClasses())
  }

  @Test
  fun privateAgentGetsAPassphraseProtectedKeyThroughSshAddWithTheRememberedPassphraseAndRefusesAWrongOne() {
    val dir = Files.createTempDirectory("agent-test")
    val key = SshdFixture.generateKey(dir.resolve("agent_key"), "right passphrase")
    val otherKey = SshdFixture.generateKey(dir.resolve("other_key"), "other passphrase")
    PasswordSafe.getInstance().set(CredentialAttributes("Enter passphrase for $key: "), Credentials(null, "right passphrase"))
    PasswordSafe.getInstance().set(CredentialAttributes("Enter passphrase for $otherKey: "), Credentials(null, "wrong passphrase"))
    val askPass = IsolatedSshAgentConnector.createIdeaAskPassSupport(ProjectManager.getInstance().openProject(dir))
    // The second argument throws if it is ever called.
    IsolatedSshAgentConnector.createConnector(askPass) { error("no msys on this system") }.use { connector ->
      val socket = File(connector.name.substringAfter(" on "))
      // Polls every 20 ms until the agent has created its socket file, before any key is added.
      while (!socket.exists()) Thread.sleep(20)
      connector.addSshKey(key.toFile())
      assertThrows<IOException> { connector.addSshKey(otherKey.toFile()) }
      val identities = AgentProxy(connector).identities
      // Only the key with the right passphrase is expected in the agent, listed by the comment
      // "fixture".
      assertEquals(listOf("fixture"), identities.map { it.comment.decodeToString() })
    }
    // Reached only when the assertions pass; a failure leaves the temporary directory behind.
    dir.toFile().deleteRecursively()
  }
}
