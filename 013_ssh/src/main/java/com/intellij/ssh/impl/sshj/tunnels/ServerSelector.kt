/*
 * Returns the second element, the LocalTunnelServer, of a (Parameters, LocalTunnelServer) pair.
 */
package com.intellij.ssh.impl.sshj.tunnels

import kotlin.Pair
import net.schmizz.sshj.connection.channel.direct.Parameters

object ServerSelector : Function1<Pair<Parameters, LocalTunnelServer>, LocalTunnelServer> {
  override fun invoke(it: Pair<Parameters, LocalTunnelServer>) = it.second
}
