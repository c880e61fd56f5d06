/*
 * Formats Parameters as localPort:remoteHost:remotePort, e.g. 8080:db:5432, adding the localHost:
 * prefix unless it is empty, localhost or 127.0.0.1.
 */
package com.intellij.ssh.impl.sshj.tunnels

import net.schmizz.sshj.connection.channel.direct.Parameters

object ForwardSpec : Function1<Parameters, String> {
  override fun invoke(it: Parameters) = when (it.localHost) {
    "localhost", "", "127.0.0.1" -> ""
    else -> "${it.localHost}:"
  } + "${it.localPort}:${it.remoteHost}:${it.remotePort}"
}
