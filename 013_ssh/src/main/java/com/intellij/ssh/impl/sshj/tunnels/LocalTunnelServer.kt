/*
 * Listens on a local server socket and, for each accepted client, runs singleTunnelBroker on its
 * own daemon thread over a new direct-tcpip channel to params.remoteHost:remotePort. start
 * launches the accept loop on a daemon thread, stop closes the socket and interrupts that thread,
 * and await joins it. When the loop ends, the server socket is closed, and every tunnel thread
 * still listed is interrupted and then joined.
 */
package com.intellij.ssh.impl.sshj.tunnels

import com.intellij.openapi.application.ApplicationManager
import com.intellij.ssh.SshTunnelListener
import com.intellij.ssh.impl.sshj.SSHJ_LOG
import net.schmizz.sshj.common.SSHPacket
import net.schmizz.sshj.connection.Connection
import net.schmizz.sshj.connection.channel.direct.AbstractDirectChannel
import net.schmizz.sshj.connection.channel.direct.Parameters
import java.net.ServerSocket
import java.net.SocketException

class LocalTunnelServer(private val conn: Connection,
                        val params: Parameters,
                        private val serverSocket: ServerSocket,
                        private val ownerName: String) {
  /**
   * Only the serve thread touches this private list. Finished threads are pruned on each new
   * connection, so dead entries do not pile up.
   */
  private val activeLocalTunnels = mutableListOf<Thread>()
  private val serverSocketLogName = "for $ownerName: Local ${params.localHost}:${params.localPort} ==> " +
                                    "Remote ${params.remoteHost}:${params.remotePort}"
  private val thread = Thread(this::serve).apply {
    isDaemon = true
    name = "SSHJ local tunnel server $serverSocketLogName"
    uncaughtExceptionHandler = threadSocketExceptionHandler
  }

  private fun serve() {
    try {
      while (!thread.isInterrupted && !serverSocket.isClosed) {
        val socket = try {
          serverSocket.accept()
        }
        catch (e: SocketException) {
          // An accept failure caused by stop, with the thread interrupted and the socket closed,
          // ends the loop quietly. Any other socket error is logged and also ends it.
          if (thread.isInterrupted && serverSocket.isClosed) {
            break
          }
          SSHJ_LOG.warn("Error from ${thread.name} while accepting new local tunnel connection", e)
          break
        }
        try {
          val socketLogName = "for $ownerName: Local client ${socket.remoteSocketAddress} ==> " +
                              "Local server ${params.localHost}:${params.localPort} ==> " +
                              "Remote server ${params.remoteHost}:${params.remotePort}"
          SSHJ_LOG.debug("Got connection in $socketLogName")
          activeLocalTunnels.retainAll { it.isAlive }
          // direct-tcpip channel to the remote end of this tunnel
          val channel = object : AbstractDirectChannel(conn, "direct-tcpip") {
            // The open request carries the remote target, then the local host and port as the
            // originator, with each port written as an unsigned 32-bit int.
            override fun buildOpenReq(): SSHPacket =
              super.buildOpenReq()
                .putString(params.remoteHost)
                .putUInt32(params.remotePort.toLong())
                .putString(params.localHost)
                .putUInt32(params.localPort.toLong())
          }
          val threadName = "SSHJ local tunnel $socketLogName"
          val tunnel = Thread {
            singleTunnelBroker(threadName, conn.transport, { socket }, {
              channel.open()
              channel
            })
          }
          activeLocalTunnels += tunnel
          tunnel.isDaemon = true
          tunnel.name = threadName
          // A crash in a tunnel thread is published to SshTunnelListener subscribers with the
          // local port, then passed on to the shared handler.
          tunnel.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { thread, th ->
            ApplicationManager.getApplication().
              messageBus.
              syncPublisher(SshTunnelListener.TOPIC).
              onError(params.localPort, th)
            threadSocketExceptionHandler.uncaughtException(thread, th)
          }
          tunnel.start()
        }
        catch (e: Exception) {
          // the accepted socket is closed only when the tunnel could not be started
          socket.use { throw e }
        }
      }
    }
    catch (e: InterruptedException) {
      assert(!thread.isInterrupted)
    }
    finally {
      try {
        serverSocket.close()
      }
      catch (e: SocketException) {
        SSHJ_LOG.warn("Error from ${thread.name} while was closing $serverSocket", e)
      }
      // All tunnels are interrupted before any is joined, so they wind down together. An interrupt
      // during joining abandons the remaining joins.
      activeLocalTunnels.forEach { it.interrupt() }
      try {
        activeLocalTunnels.forEach { it.join() }
      }
      catch (e: InterruptedException) {
      }
      SSHJ_LOG.debug("Finished ${thread.name}")
    }
  }

  fun start() {
    thread.start()
  }

  fun stop() {
    // use closes the socket after the interrupt, which makes a blocked accept throw. serve then
    // sees both the interrupt and the closed socket and exits without a warning.
    serverSocket.use {
      thread.interrupt()
    }
  }

  fun await() {
    thread.join()
  }
}
