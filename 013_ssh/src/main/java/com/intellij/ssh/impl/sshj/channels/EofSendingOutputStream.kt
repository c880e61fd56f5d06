package com.intellij.ssh.impl.sshj.channels

import com.intellij.ssh.impl.sshj.SSHJ_LOG
import com.intellij.ssh.impl.sshj.writeEofPacket
import java.io.FilterOutputStream
import java.io.OutputStream
import java.lang.reflect.Method
import net.schmizz.sshj.connection.ConnectionException
import net.schmizz.sshj.connection.channel.AbstractChannel
import net.schmizz.sshj.connection.channel.Channel
import net.schmizz.sshj.transport.Transport
import org.jetbrains.annotations.VisibleForTesting

/**
 * The stream which sends EOF message to the remote peer on close.
 *
 * For an [AbstractChannel] the EOF is written inside [net.schmizz.sshj.connection.channel.AbstractChannel.whileOpen],
 * which is invoked through reflection.
 */
@VisibleForTesting
internal class EofSendingOutputStream(private val sshjTransport: Transport,
                                      private val channel: Channel,
                                      stream: OutputStream)
  : FilterOutputStream(stream) {
  private val closeMonitor = Object()
  /**
   * Keeps a repeated close from sending a second EOF.
   */
  private var eofSent = false
  private val sendEofImpl = AbstractChannel.TransportRunnable {
    if (!eofSent) {
      writeEofPacket(sshjTransport, channel)
      eofSent = true
    }
  }

  /**
   * Without this override, FilterOutputStream would write the array one byte at a time.
   */
  override fun write(b: ByteArray?, off: Int, len: Int) {
    out.write(b, off, len)
  }

  override fun close() {
    synchronized(closeMonitor) {
      try {
        // pending data must be flushed before EOF is sent
        super.flush()
        sendEof()
        super.close()
      }
      catch (e: ConnectionException) {
        // do nothing, the channel is closed, and there is no way to do anything
      }
    }
  }

  private fun sendEof() {
    // Here the open check and the EOF write are separate steps, so the channel can close between
    // them.
    if (channel !is AbstractChannel) {
      SSHJ_LOG.warn("$channel is not an instance of ${AbstractChannel::class.java.name}. " +
                    "It can lead to a race condition and cause a sudden SSH disconnection in a second after this message.")

      if (channel.isOpen) {
        sendEofImpl.run()
      }
    }
    else {
      whileOpenMethod.invoke(channel, sendEofImpl)
    }
  }

  companion object {
    @get:VisibleForTesting
    val whileOpenMethod: Method by lazy {
      AbstractChannel::class.java.getDeclaredMethod("whileOpen", AbstractChannel.TransportRunnable::class.java)
        .also { it.isAccessible = true }
    }
  }
}
