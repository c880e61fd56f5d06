@file:JvmName("SingleTunnelBroker")

package com.intellij.ssh.impl.sshj.tunnels

import com.intellij.ssh.impl.sshj.SSHJ_LOG
import com.intellij.ssh.impl.sshj.writeEofPacket
import net.schmizz.sshj.connection.channel.Channel
import net.schmizz.sshj.transport.Transport
import java.io.IOException
import java.io.InterruptedIOException
import java.net.Socket
import java.net.SocketException

/**
 * Logs what ends a tunnel thread: a socket failure or an interrupt (the tunnel server stopping) is how a tunnel
 * usually ends, anything else is a fault.
 */
val threadSocketExceptionHandler: Thread.UncaughtExceptionHandler = Thread.UncaughtExceptionHandler { thread, error ->
  if (error is SocketException || error is InterruptedIOException) SSHJ_LOG.debug("${thread.name} ended: $error")
  else SSHJ_LOG.error("Unexpected error in ${thread.name}", error)
}

/**
 * Carries bytes between one local socket and one SSH channel, both ways, until both directions
 * have ended; then closes both. What is read from the socket is sent at once; the end of the local
 * input is passed on as EOF on the channel.
 */
fun singleTunnelBroker(threadName: String, sshjTransport: Transport, socketFactory: () -> Socket, channelFactory: () -> Channel) {
  socketFactory().use { socket ->
    channelFactory().use { channel ->
      val localToRemote = Thread {
        try {
          val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
          var count: Int
          while (socket.getInputStream().read(buffer).also { count = it } >= 0) {
            channel.outputStream.write(buffer, 0, count)
            channel.outputStream.flush()
          }
          if (channel.isOpen) writeEofPacket(sshjTransport, channel)
        }
        catch (e: IOException) {
          SSHJ_LOG.debug("$threadName: local to remote ended: $e")
        }
      }.apply {
        isDaemon = true
        name = "$threadName (local to remote)"
        start()
      }
      try {
        channel.inputStream.copyTo(socket.getOutputStream())
        socket.shutdownOutput()
        localToRemote.join()
      }
      finally {
        localToRemote.interrupt()
      }
    }
  }
}
