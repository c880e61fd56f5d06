/*
 * Runs the sshj-based code against a real OpenSSH server, which SshdFixture starts once for the
 * whole class and stops after all tests. The tests add keys and files under the fixture's
 * directory and share its authorized_keys, while each test opens its own client. Together they
 * cover login with a passphrase-protected key, key validity checks, EOF on an exec channel, local
 * and remote tunnels carrying an HTTP request, and host key checks against known_hosts files.
 */
package com.intellij.ssh.impl.sshj

import com.intellij.remote.SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking
import com.intellij.ssh.SshdFixture
import com.intellij.ssh.impl.sshj.PlatformAuthPublickey.ValidationResult
import com.intellij.ssh.impl.sshj.channels.EofSendingOutputStream
import com.intellij.ssh.impl.sshj.tunnels.ConnectListenerForRemoteTunnels
import com.intellij.ssh.impl.sshj.tunnels.LocalTunnelServer
import com.sun.net.httpserver.HttpServer
import net.schmizz.sshj.common.DisconnectReason
import net.schmizz.sshj.connection.channel.direct.Parameters
import net.schmizz.sshj.connection.channel.forwarded.RemotePortForwarder
import net.schmizz.sshj.transport.TransportException
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.assertThrows
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/**
 * Each test fails after 60 seconds, so a stream or tunnel that never ends cannot hang the run.
 */
@Timeout(60)
class SshjAgainstSshdTest {
  companion object {
    private val sshd = SshdFixture()

    @JvmStatic
    @AfterAll
    fun stopSshd() = sshd.close()
  }

  @Test
  fun publicKeyAuthWithEncryptedKey() {
    val key = SshdFixture.generateKey(sshd.dir.resolve("encrypted_key"), "right passphrase")
    // The key must be appended to authorized_keys before connecting, or the server would refuse
    // it.
    sshd.authorize(key)
    sshd.connect().use { client ->
      client.auth(sshd.user, PlatformAuthPublickey(client, key) { "right passphrase" })
      assertTrue(client.isAuthenticated)
    }
  }

  @Test
  fun validityCheckTellsWrongEmptyAndCorruptedKeys() {
    val key = SshdFixture.generateKey(sshd.dir.resolve("checked_key"), "right passphrase")
    val corrupted = SshdFixture.generateKey(sshd.dir.resolve("corrupted_key"), "")
    // Keeps the key file's first and last lines and puts one short line between them, so the file
    // no longer holds a whole key.
    Files.writeString(corrupted, Files.readAllLines(corrupted).let { listOf(it.first(), "AAAAC3NzaC1lZDI1NTE5", it.last()) }.joinToString("\n"))
    sshd.connect().use { client ->
      assertEquals(ValidationResult.OK, PlatformAuthPublickey(client, key) { "right passphrase" }.checkValidity())
      assertEquals(ValidationResult.WRONG_PASSPHRASE, PlatformAuthPublickey(client, key) { "wrong passphrase" }.checkValidity())
      assertEquals(ValidationResult.EMPTY_PASSWORD, PlatformAuthPublickey(client, key) { null }.checkValidity())
      assertEquals(ValidationResult.CORRUPTED, PlatformAuthPublickey(client, corrupted) { "" }.checkValidity())
    }
  }

  @Test
  fun eofSendingStreamEndsRemoteCat() {
    sshd.login().use { client ->
      client.startSession().use { session ->
        val cat = session.exec("cat")
        // use closes the stream right after the write, and the test relies on that sending EOF,
        // since cat only exits and readAllBytes only returns once its input ends.
        EofSendingOutputStream(client.transport, cat, cat.outputStream).use { it.write("through cat\n".toByteArray()) }
        assertEquals("through cat\n", cat.inputStream.readAllBytes().decodeToString())
        // Waits up to 10 seconds for the exit status to arrive before it is checked.
        cat.join(10, TimeUnit.SECONDS)
        assertEquals(0, cat.exitStatus)
      }
    }
  }

  @Test
  fun localTunnelAnswersAnHttpRequestWhileTheClientKeepsItsSideOpen() {
    withHttpServer { http ->
      sshd.login().use { client ->
        val serverSocket = ServerSocket(0, 5, http.address)
        val params = Parameters("127.0.0.1", serverSocket.localPort, "127.0.0.1", http.port)
        val tunnel = LocalTunnelServer(client.connection, params, serverSocket, "test")
        tunnel.start()
        // httpGet keeps its side open after the request, so the answer has to come through the
        // tunnel without the client's EOF.
        assertEquals("HTTP/1.1 200 OK", httpGet(InetSocketAddress("127.0.0.1", serverSocket.localPort)))
        // The test waits until the tunnel server has finished before the client is closed.
        tunnel.stop()
        tunnel.await()
      }
    }
  }

  @Test
  fun remoteForwardAnswersAnHttpRequestWhileTheClientKeepsItsSideOpen() {
    withHttpServer { http ->
      sshd.login().use { client ->
        val listener = ConnectListenerForRemoteTunnels(client.transport, http, RemotePortForwarder.Forward("127.0.0.1", 0))
        listener.forward = client.remotePortForwarder.bind(listener.forward, listener)
        assertEquals("HTTP/1.1 200 OK", httpGet(InetSocketAddress("127.0.0.1", listener.forward.port)))
      }
    }
  }

  @Test
  fun hostKeyVerifierAcceptsKnownKeyRefusesChangedOneAndLearnsUnknownOne() {
    val known = Files.writeString(sshd.dir.resolve("known_hosts_known"), sshd.knownHostsLine() + "\n").toFile()
    // The file holds the server's real key, so even YES connects.
    sshd.connect(KnownHostsVerifier(known, StrictHostKeyChecking.YES)).use { assertTrue(it.isConnected) }

    val otherKey = SshdFixture.generateKey(sshd.dir.resolve("other_host_key"), "")
    val changedLine = "[${sshd.host}]:${sshd.port} " + Files.readString(otherKey.resolveSibling("other_host_key.pub")).trim()
    val changed = Files.writeString(sshd.dir.resolve("known_hosts_changed"), changedLine + "\n").toFile()
    // Even with NO a changed key is refused, the connection fails with HOST_KEY_NOT_VERIFIABLE and
    // the file is left as it was.
    val refused = assertThrows<TransportException> { sshd.connect(KnownHostsVerifier(changed, StrictHostKeyChecking.NO)) }
    assertEquals(DisconnectReason.HOST_KEY_NOT_VERIFIABLE, refused.disconnectReason)
    assertEquals(changedLine + "\n", changed.readText())

    val unknown = Files.writeString(sshd.dir.resolve("known_hosts_unknown"), "").toFile()
    // With NO the unknown key is accepted and written to the file, which is why the next
    // connection under YES, which refuses unknown keys, succeeds.
    sshd.connect(KnownHostsVerifier(unknown, StrictHostKeyChecking.NO)).use { assertTrue(it.isConnected) }
    sshd.connect(KnownHostsVerifier(unknown, StrictHostKeyChecking.YES)).use { assertTrue(it.isConnected) }
  }

  /** Sends a GET and reads the answer's status line, keeping the connection open as a browser does. */
  private fun httpGet(address: InetSocketAddress): String =
    Socket().use { socket ->
      socket.soTimeout = 10_000
      // The 10-second connect and read timeouts keep a stuck tunnel from blocking until the class
      // timeout.
      socket.connect(address, 10_000)
      socket.getOutputStream().write("GET / HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n".toByteArray())
      // Only the status line is read, and the socket stays open until use closes it.
      socket.getInputStream().bufferedReader().readLine()
    }

  /** Runs [body] with the address of a loopback HTTP server that answers every request. */
  private fun withHttpServer(body: (InetSocketAddress) -> Unit) {
    val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    // Every path gets a 200 with no body (length -1), and then the exchange is closed.
    server.createContext("/") { it.sendResponseHeaders(200, -1); it.close() }
    server.start()
    try {
      body(server.address)
    }
    finally {
      // Stops the server with no delay, also when body throws.
      server.stop(0)
    }
  }
}
