package com.intellij.ssh

import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.transport.verification.HostKeyVerifier
import net.schmizz.sshj.transport.verification.PromiscuousVerifier
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.util.concurrent.TimeUnit

/**
 * An OpenSSH server of a test's own: `sshd -D -f <config>` on 127.0.0.1 and a free high port, with
 * a host key and authorized_keys made here. The current user logs in with [clientKey] (or any key
 * given to [authorize]); [createPasswordUser] adds a user that logs in with a password. [close]
 * stops the server and removes its files.
 */
class SshdFixture : AutoCloseable {
  val dir: Path = Files.createTempDirectory("sshd-fixture")
  val host = "127.0.0.1"
  val port: Int = ServerSocket(0, 1, InetAddress.getByName(host)).use { it.localPort }
  val user: String = System.getProperty("user.name")
  val hostKey: Path = generateKey(dir.resolve("host_key"), "")
  val clientKey: Path = generateKey(dir.resolve("client_key"), "")
  private val authorizedKeys: Path = dir.resolve("authorized_keys")
  private val log: File = dir.resolve("sshd.log").toFile()
  private val process: Process

  init {
    authorize(clientKey)
    Files.createDirectories(Path.of("/run/sshd"))
    val config = Files.writeString(dir.resolve("sshd_config"), """
      ListenAddress $host
      Port $port
      HostKey $hostKey
      PidFile ${dir.resolve("sshd.pid")}
      AuthorizedKeysFile $authorizedKeys
      StrictModes no
      PermitRootLogin yes
      PubkeyAuthentication yes
      PasswordAuthentication yes
      KbdInteractiveAuthentication no
      UsePAM no
      AllowTcpForwarding yes
      Subsystem sftp internal-sftp
      LogLevel ERROR
    """.trimIndent() + "\n")
    process = ProcessBuilder(sshd(), "-D", "-e", "-f", config.toString())
      .redirectErrorStream(true).redirectOutput(log).start()
    val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
    while (!accepts()) {
      check(process.isAlive && System.nanoTime() < deadline) { "sshd did not start: ${log.readText()}" }
      Thread.sleep(50)
    }
  }

  /** Lets the holder of the private key whose public half lies beside it (".pub") log in as [user]. */
  fun authorize(privateKey: Path) {
    Files.writeString(authorizedKeys, Files.readString(Path.of("$privateKey.pub")), StandardOpenOption.CREATE, StandardOpenOption.APPEND)
  }

  /** The public host key, as a known_hosts line for this server. */
  fun knownHostsLine(): String = "[$host]:$port " + Files.readString(Path.of("$hostKey.pub")).trim()

  /** An sshj client connected to this server, not yet authenticated. */
  fun connect(verifier: HostKeyVerifier = PromiscuousVerifier()): SSHClient =
    SSHClient().apply {
      addHostKeyVerifier(verifier)
      connect(host, port)
    }

  /** An sshj client logged in as [user] with [clientKey]. */
  fun login(): SSHClient = connect().apply { authPublickey(user, clientKey.toString()) }

  override fun close() {
    process.destroy()
    process.waitFor(10, TimeUnit.SECONDS)
    dir.toFile().deleteRecursively()
  }

  private fun accepts(): Boolean =
    try {
      Socket().use { it.connect(InetSocketAddress(host, port), 200) }
      true
    }
    catch (e: IOException) {
      false
    }

  companion object {
    const val PASSWORD_USER = "sshtest"

    /** Makes an OpenSSH private key at [path] (the public one beside it, ".pub"), encrypted with [passphrase] unless empty. */
    @JvmStatic
    fun generateKey(path: Path, passphrase: String): Path {
      run("ssh-keygen", "-q", "-t", "ed25519", "-N", passphrase, "-C", "fixture", "-f", path.toString())
      return path
    }

    /** Adds the local user [PASSWORD_USER] unless it is there, and sets its password; needs root. */
    @JvmStatic
    fun createPasswordUser(password: String): String {
      if (ProcessBuilder("id", PASSWORD_USER).start().waitFor() != 0) run("useradd", "-m", "-s", "/bin/sh", PASSWORD_USER)
      val chpasswd = ProcessBuilder("chpasswd").redirectErrorStream(true).start()
      chpasswd.outputStream.use { it.write("$PASSWORD_USER:$password\n".toByteArray()) }
      check(chpasswd.waitFor() == 0) { "chpasswd failed: " + chpasswd.inputStream.readAllBytes().decodeToString() }
      return PASSWORD_USER
    }

    private fun sshd(): String = listOf("/usr/sbin/sshd", "/usr/bin/sshd").first { File(it).canExecute() }

    private fun run(vararg command: String) {
      val process = ProcessBuilder(*command).redirectErrorStream(true).start()
      val output = process.inputStream.readAllBytes().decodeToString()
      check(process.waitFor() == 0) { "${command.joinToString(" ")} failed: $output" }
    }
  }
}
