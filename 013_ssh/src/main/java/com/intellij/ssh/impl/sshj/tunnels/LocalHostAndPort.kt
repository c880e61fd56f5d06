/*
 * Turns the local end of tunnel Parameters into a Guava HostAndPort built from localHost and
 * localPort.
 */
package com.intellij.ssh.impl.sshj.tunnels

import com.google.common.net.HostAndPort
import net.schmizz.sshj.connection.channel.direct.Parameters

object LocalHostAndPort : Function1<Parameters, HostAndPort> {
  override fun invoke(it: Parameters) = HostAndPort.fromParts(it.localHost, it.localPort)
}
