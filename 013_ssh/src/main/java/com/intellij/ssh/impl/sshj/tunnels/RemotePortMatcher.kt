/*
 * A predicate that accepts Parameters whose remotePort equals the port given at construction.
 */
package com.intellij.ssh.impl.sshj.tunnels

import net.schmizz.sshj.connection.channel.direct.Parameters

class RemotePortMatcher(private val remotePort: Int) : Function1<Parameters, Boolean> {
  override fun invoke(it: Parameters) = it.remotePort == remotePort
}
