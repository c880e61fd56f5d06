/*
 * Returns the first element, the Parameters, of a (Parameters, LocalTunnelServer) pair, the same
 * as ParametersOfPair.
 */
package com.intellij.ssh.impl.sshj.tunnels

import kotlin.Pair
import net.schmizz.sshj.connection.channel.direct.Parameters

object ParametersSelector : Function1<Pair<Parameters, LocalTunnelServer>, Parameters> {
  override fun invoke(it: Pair<Parameters, LocalTunnelServer>) = it.first
}
