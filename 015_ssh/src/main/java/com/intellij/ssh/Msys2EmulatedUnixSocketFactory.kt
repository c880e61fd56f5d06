package com.intellij.ssh

import com.jcraft.jsch.agentproxy.USocketFactory
import java.io.DataInputStream
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Opens the Unix sockets that MSYS2 programs such as its ssh-agent emulate on Windows: the socket
 * file holds "!<socket >PORT s XXXXXXXX-XXXXXXXX-XXXXXXXX-XXXXXXXX", a loopback TCP port and a secret.
 * The client sends the secret and gets it back, then sends its pid, uid and gid and gets the
 * server's. A relative socket path is taken from [userTempDir].
 */
class Msys2EmulatedUnixSocketFactory(private val pid: Int,
                                     private val uid: Int,
                                     private val gid: Int,
                                     private val userTempDir: File) : USocketFactory {
  override fun open(path: String): USocketFactory.Socket {
    val file = File(path).let { if (it.isAbsolute) it else File(userTempDir, path) }
    val match = SOCKET_FILE.find(file.readText()) ?: throw IOException("$file is not an emulated Unix socket")
    val port = match.groupValues[1].toInt()
    val secret = littleEndian(*match.groupValues.drop(2).map { it.toLong(16).toInt() }.toIntArray())
    val socket = Socket(InetAddress.getLoopbackAddress(), port)
    try {
      val input = DataInputStream(socket.getInputStream())
      socket.getOutputStream().write(secret)
      val answer = ByteArray(secret.size).also { input.readFully(it) }
      if (!answer.contentEquals(secret)) throw IOException("The server of $file did not return the secret")
      socket.getOutputStream().write(littleEndian(pid, uid, gid))
      input.readFully(ByteArray(12))
    }
    catch (e: IOException) {
      socket.close()
      throw e
    }
    return object : USocketFactory.Socket() {
      override fun readFull(buf: ByteArray, s: Int, len: Int): Int {
        DataInputStream(socket.getInputStream()).readFully(buf, s, len)
        return len
      }

      override fun write(buf: ByteArray, s: Int, len: Int) = socket.getOutputStream().write(buf, s, len)

      override fun close() = socket.close()
    }
  }

  private fun littleEndian(vararg values: Int): ByteArray =
    ByteBuffer.allocate(values.size * 4).order(ByteOrder.LITTLE_ENDIAN).apply { values.forEach { putInt(it) } }.array()

  private companion object {
    val SOCKET_FILE = Regex("""!<socket >(\d+) s ([0-9A-Fa-f]{8})-([0-9A-Fa-f]{8})-([0-9A-Fa-f]{8})-([0-9A-Fa-f]{8})""")
  }
}
