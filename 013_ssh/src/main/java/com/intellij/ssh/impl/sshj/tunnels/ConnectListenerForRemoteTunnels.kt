/*
 * Serves each connection that arrives through a remote port forward by opening a local socket to
 * addr and passing it, with the confirmed forwarded channel, to singleTunnelBroker. This runs on
 * the calling thread, which is first renamed after the full route.
 */
package com.intellij.ssh.impl.sshj.tunnels

import com.intellij.ssh.impl.sshj.SSHJ_LOG
import net.schmizz.sshj.connection.channel.Channel
import net.schmizz.sshj.connection.channel.forwarded.ConnectListener
import net.schmizz.sshj.connection.channel.forwarded.RemotePortForwarder
import net.schmizz.sshj.transport.Transport
import java.net.InetSocketAddress
import java.net.Socket

class ConnectListenerForRemoteTunnels(private val sshjTransport: Transport,
                                      private val addr: InetSocketAddress,
                                      @Volatile var forward: RemotePortForwarder.Forward) : ConnectListener {
  override fun gotConnect(channel: Channel.Forwarded) {
    val threadName = "SSHJ remote tunnel: Local server ${addr.address}:${addr.port} <== " +
                     "Remote server: ${forward.address}:${forward.port} <== Remote client: ${channel.originatorIP}:${channel.originatorPort}"
    SSHJ_LOG.debug("Got connection: $threadName")
    Thread.currentThread().name = threadName
    singleTunnelBroker(threadName, sshjTransport, {
      Socket().apply {
        // A read on the local socket that waits more than 20 000 ms throws instead of blocking the
        // tunnel indefinitely.
        soTimeout = 20_000
        connect(addr)
      }
    }, {
      channel.confirm()
      channel
    })
  }
}
