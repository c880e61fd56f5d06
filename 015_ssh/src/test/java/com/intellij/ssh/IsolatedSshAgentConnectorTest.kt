package com.intellij.ssh

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.project.ProjectManager
import com.jcraft.jsch.agentproxy.AgentProxy
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import java.io.File
import java.nio.file.Files

@Timeout(60)
class IsolatedSshAgentConnectorTest {
  @Test
  fun descriptorRegistersAskPassService() {
    assertEquals(1, PluginManagerCore.getPlugin("com.intellij.ssh.agent").createRegisteredClasses())
  }

  @Test
  fun privateAgentGetsKeyThroughSshAddAndListsIt() {
    val dir = Files.createTempDirectory("agent-test")
    val key = SshdFixture.generateKey(dir.resolve("agent_key"), "")
    val askPass = IsolatedSshAgentConnector.createIdeaAskPassSupport(ProjectManager.getInstance().defaultProject)
    IsolatedSshAgentConnector.createConnector(askPass) { error("no msys on this system") }.use { connector ->
      val socket = File(connector.name.substringAfter(" on "))
      while (!socket.exists()) Thread.sleep(20)
      connector.addSshKey(key.toFile())
      val identities = AgentProxy(connector).identities
      assertEquals(listOf("fixture"), identities.map { it.comment.decodeToString() })
    }
    dir.toFile().deleteRecursively()
  }
}
