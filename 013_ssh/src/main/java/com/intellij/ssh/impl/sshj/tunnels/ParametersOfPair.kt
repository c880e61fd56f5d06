/*
 * Returns the Parameters half of a (Parameters, LocalTunnelServer) pair, the same as
 * ParametersSelector does.
 */
package com.intellij.ssh.impl.sshj.tunnels

import kotlin.Pair
import net.schmizz.sshj.connection.channel.direct.Parameters

object ParametersOfPair : Function1<Pair<Parameters, LocalTunnelServer>, Parameters> {
  override fun invoke(it: Pair<Parameters, LocalTunnelServer>) = it.first
}
