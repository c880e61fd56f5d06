/*
 * Checks helpers that turn sshj tunnel Parameters into a forward spec string, a HostAndPort for
 * the local end, and a predicate on the remote port.
 */
package com.intellij.ssh.impl.sshj.tunnels

import com.google.common.net.HostAndPort
import net.schmizz.sshj.connection.channel.direct.Parameters
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class TunnelParametersTest {
  @Test
  fun forwardSpecLeavesOutLoopbackLocalHost() {
    // A loopback local host, whether given by name or by address, is left out of the spec, while
    // any other host leads it.
    assertEquals("2222:db:5432", ForwardSpec(Parameters("localhost", 2222, "db", 5432)))
    assertEquals("2222:db:5432", ForwardSpec(Parameters("127.0.0.1", 2222, "db", 5432)))
    assertEquals("10.0.0.5:2222:db:5432", ForwardSpec(Parameters("10.0.0.5", 2222, "db", 5432)))
  }

  @Test
  fun localHostAndPortRefusesBadInput() {
    assertEquals(HostAndPort.fromParts("localhost", 2222), LocalHostAndPort(Parameters("localhost", 2222, "db", 5432)))
    // A port above 65535 is refused, and so is a host that already carries a port.
    assertThrows<IllegalArgumentException> { LocalHostAndPort(Parameters("localhost", 70000, "db", 5432)) }
    assertThrows<IllegalArgumentException> { LocalHostAndPort(Parameters("localhost:1", 2222, "db", 5432)) }
  }

  @Test
  fun remotePortMatcherMatchesOnlyItsPort() {
    assertTrue(RemotePortMatcher(5432)(Parameters("localhost", 2222, "db", 5432)))
    // Only the remote port is matched, so a local port of 5432 does not count.
    assertFalse(RemotePortMatcher(5432)(Parameters("localhost", 5432, "db", 5433)))
  }
}
