/*
 * Runs a private ssh-agent bound to a freshly generated Unix socket path and exposes it as a jsch
 * agentproxy Connector whose queries are handed to an SSHAgentConnector on that same path. Keys
 * reach the agent by running ssh-add, whose environment SshAskPassSupport prepares so that it
 * targets this agent and asks for passphrases through a helper. OsSpecificConnectorSupport hides
 * the platform split: plain commands on Unix, or .exe files from an Msys2 directory plus an
 * emulated socket factory on Windows. Instances come only from the companion factories, and close
 * ends the agent process.
 */
package com.intellij.ssh

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.OSProcessHandler
import com.intellij.execution.process.OSProcessUtil
import com.intellij.execution.util.ExecUtil
import com.intellij.externalProcessAuthHelper.AuthenticationMode
import com.intellij.externalProcessAuthHelper.NativeSshGuiAuthenticator
import com.intellij.externalProcessAuthHelper.PassthroughAuthenticationGate
import com.intellij.externalProcessAuthHelper.ScriptGeneratorImpl
import com.intellij.externalProcessAuthHelper.XmlRpcNativeSshService
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.io.FileUtilRt
import com.intellij.util.application
import com.jcraft.jsch.agentproxy.Buffer
import com.jcraft.jsch.agentproxy.Connector
import com.jcraft.jsch.agentproxy.USocketFactory
import com.jcraft.jsch.agentproxy.connector.SSHAgentConnector
import com.jcraft.jsch.agentproxy.usocket.JNAUSocketFactory
import java.io.Closeable
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class IsolatedSshAgentConnector private constructor(
  private val sshAskPassSupport: SshAskPassSupport,
  private val osSpecificSupport: OsSpecificConnectorSupport,
  private val unixSocketPath: String,
  private val sshAgentProcessHandler: OSProcessHandler,
  private val sshAgentConnector: SSHAgentConnector,
) : Connector, Closeable {
  /**
   * Files that ssh-add has already accepted. The set is replaced rather than mutated, and a file
   * is recorded only after a zero exit code, so a failed add is tried again on the next call.
   */
  private var addedKeys: Set<File> = emptySet()

  /**
   * Runs ssh-add synchronously, once per distinct File. A missing file fails with
   * FileNotFoundException before any process starts.
   */
  fun addSshKey(keyFile: File) {
    if (keyFile !in addedKeys) {
      if (!keyFile.isFile) throw FileNotFoundException("Key file '${keyFile.absolutePath}' does not exist or path is invalid")
      val cmd = osSpecificSupport.buildCommandLine("ssh-add", keyFile.absolutePath)
      // Must run before execution: the ask-pass support sets SSH_AUTH_SOCK to this agent's socket,
      // so ssh-add loads the key here and not into another agent.
      sshAskPassSupport.setUpCommandline(cmd, unixSocketPath)
      val sshAddOutput = ExecUtil.execAndGetOutput(cmd)
      if (sshAddOutput.exitCode != 0) {
        throw IOException("Failed to add key $keyFile. Output of command '$cmd': $sshAddOutput")
      }
      addedKeys = addedKeys + keyFile
    }
  }

  /**
   * Combines the OS support name with the socket path, for example "Unix Isolated SSH Agent
   * Connector on " followed by the generated path.
   */
  override fun getName(): String {
    return osSpecificSupport.name + " on " + this.unixSocketPath
  }

  /**
   * Reflects only the platform check, not whether the agent process is still running.
   */
  override fun isAvailable(): Boolean {
    return osSpecificSupport.isAvailable()
  }

  override fun query(buffer: Buffer?) {
    this.sshAgentConnector.query(buffer)
  }

  /**
   * Stops the agent through its process handler. addedKeys is left as it is.
   */
  override fun close() {
    this.sshAgentProcessHandler.destroyProcess()
  }

  /**
   * Hook that prepares the ssh-add command line. It is public so callers of createConnector can
   * supply their own implementation instead of createIdeaAskPassSupport.
   */
  interface SshAskPassSupport {
    fun setUpCommandline(sshAddCmd: GeneralCommandLine, unixSocketPath: String)
  }

  private interface OsSpecificConnectorSupport {
    val name: String

    fun isAvailable(): Boolean

    fun buildCommandLine(commandNoExtension: String, vararg args: String): GeneralCommandLine

    fun createSocketFactory(unixSocketPath: String): USocketFactory
  }

  /**
   * Each setUpCommandline call registers a new GUI authenticator with the XML-RPC service. Its
   * UUID and the service port travel in the environment, so the ask-pass script can reach that
   * handler.
   */
  private class IdeaSshAskPassSupport(val nativeSshService: XmlRpcNativeSshService, val project: Project) : SshAskPassSupport {
    override fun setUpCommandline(sshAddCmd: GeneralCommandLine, unixSocketPath: String) {
      val scriptPath = nativeSshService.getScriptPath("ssh-askpass", ScriptGeneratorImpl(), true)
      val authenticationGate = PassthroughAuthenticationGate.getInstance()
      val authenticator = NativeSshGuiAuthenticator(project, authenticationGate, AuthenticationMode.FULL, false)
      val uuid = nativeSshService.registerHandler(authenticator)
      val port = nativeSshService.xmlRcpPort
      // SSH_ASKPASS_REQUIRE=force makes OpenSSH use the SSH_ASKPASS program even when a terminal
      // is attached.
      sshAddCmd.withEnvironment(mapOf("SSH_AUTH_SOCK" to unixSocketPath,
                                      "SSH_ASKPASS" to scriptPath.absolutePath,
                                      "SSH_ASKPASS_REQUIRE" to "force",
                                      "INTELLIJ_SSH_ASKPASS_HANDLER" to uuid.toString(),
                                      "INTELLIJ_SSH_ASKPASS_PORT" to port.toString()))
    }

  }

  companion object {
    private val logger: Logger = Logger.getInstance(IsolatedSshAgentConnector::class.java)
    private const val UNIX_PATH_MAX = 104

    fun createIdeaAskPassSupport(project: Project): SshAskPassSupport {
      val service = application.getService(XmlRpcNativeSshService::class.java)
      return IdeaSshAskPassSupport(service, project)
    }

    /**
     * The Msys2 directory provider is invoked only on Windows, and the temp directory there comes
     * from java.io.tmpdir.
     */
    fun createConnector(askPassSupport: SshAskPassSupport,
                        msysSshAgentDirectoryProvider: () -> File): IsolatedSshAgentConnector =
      if (SystemInfo.isWindows) createWindowsConnector(askPassSupport, msysSshAgentDirectoryProvider(), File(System.getProperty("java.io.tmpdir")))
      else createUnixConnector(askPassSupport)

    fun createWindowsConnector(
      sshAskPassSupport: SshAskPassSupport,
      msysSshAgentDirectory: File,
      userTempDir: File
    ): IsolatedSshAgentConnector {
      val windowsSupport = WindowsMsys2ConnectorSupport(msysSshAgentDirectory, userTempDir)
      return createConnectorImpl(sshAskPassSupport, windowsSupport)
    }

    fun createUnixConnector(sshAskPassSupport: SshAskPassSupport): IsolatedSshAgentConnector {
      return createConnectorImpl(sshAskPassSupport, UnixConnectorSupport)
    }

    private fun createConnectorImpl(sshAskPassSupport: SshAskPassSupport,
                                    osSpecificSupport: OsSpecificConnectorSupport): IsolatedSshAgentConnector {
      val unixSocketPath = generateAgentUnixSocketPath()
      // -D keeps ssh-agent in the foreground, so the process handler owns its lifetime and
      // destroyProcess in close stops it. -a binds it to the generated socket path.
      val sshAgentCommandLine = osSpecificSupport.buildCommandLine("ssh-agent", "-D", "-a", unixSocketPath)
      val sshAgentProcessHandler = OSProcessHandler(sshAgentCommandLine)
      // The connector talks to the same path the agent was told to bind, through the OS-specific
      // socket factory.
      val sshAgentConnector = SSHAgentConnector(osSpecificSupport.createSocketFactory(unixSocketPath), unixSocketPath)
      return IsolatedSshAgentConnector(sshAskPassSupport, osSpecificSupport, unixSocketPath, sshAgentProcessHandler, sshAgentConnector)
    }

    // Unix socket paths have a length limit; cut the random name at its first '-' if the path is too long
    private fun generateAgentUnixSocketPath(): String {
      val tmp = FileUtilRt.generateRandomTemporaryPath("saf", "")
      // When the absolute path exceeds UNIX_PATH_MAX, only the part of the file name before its
      // first '-' is kept in the same parent directory; a name like "safabc-def" becomes "safabc".
      // A name without '-' is kept whole, because substringBefore then returns the entire string.
      return if (tmp.getAbsolutePath().length > UNIX_PATH_MAX) {
        val f = tmp.name.substringBefore('-')
        File(tmp.parentFile, f).absolutePath
      }
      else tmp.absolutePath
    }
  }

  /**
   * Commands are passed by bare name, so the OS resolves them through PATH. The socket factory
   * does not use the path argument.
   */
  private object UnixConnectorSupport : OsSpecificConnectorSupport {
    override val name: String
      get() = "Unix Isolated SSH Agent Connector"

    override fun isAvailable(): Boolean {
      return SystemInfo.isUnix
    }

    override fun buildCommandLine(commandNoExtension: String, vararg args: String): GeneralCommandLine {
      return GeneralCommandLine(commandNoExtension, *args)
    }

    override fun createSocketFactory(unixSocketPath: String): USocketFactory {
      return JNAUSocketFactory()
    }

  }

  /**
   * Runs executables from the Msys2 directory with ".exe" appended. It needs the current process
   * id, the uid and gid, and the temp directory to build its emulated socket factory.
   */
  private class WindowsMsys2ConnectorSupport(private val msysSshAgentDirectory: File, private val userTempDir: File) : OsSpecificConnectorSupport {
    override val name: String
      get() = "Msys2 SSH Agent Connector"

    override fun isAvailable(): Boolean {
      return SystemInfo.isWindows
    }

    override fun buildCommandLine(commandNoExtension: String, vararg args: String): GeneralCommandLine {
      return GeneralCommandLine(File(msysSshAgentDirectory, "$commandNoExtension.exe").absolutePath).withParameters(*args)
    }

    /**
     * Computed at most once per instance by running the Msys2 id tool. If runId throws, Kotlin's
     * lazy stays uninitialized, and the next access tries again.
     */
    private val uid: Int by lazy {
      if (logger.isTraceEnabled) {
        logger.trace("uid is not set. Running 'id' tool to fetch the value")
      }
      runId("-u")
    }
    private val gid: Int by lazy {
      if (logger.isTraceEnabled) {
        logger.trace("gid is not set. Running 'id' tool to fetch the value")
      }
      runId("-g")
    }

    /**
     * Parses trimmed stdout as an Int, so output "1000\n" yields 1000. A nonzero exit or
     * non-numeric output throws IOException carrying the full process output.
     */
    private fun runId(arg: String): Int {
      val command = buildCommandLine("id", arg)
      val processOutput = ExecUtil.execAndGetOutput(command)
      if (processOutput.exitCode != 0) {
        throw IOException("Failed to run '${command.commandLineString}': $processOutput")
      }
      else {
        val stdout = processOutput.stdout
        val trimmedOutput = stdout.trim()
        trimmedOutput.toIntOrNull()?.let { return it } ?: throw IOException(
          "Failed to get int value from output: ${trimmedOutput}. Command line: $command, full process output: $processOutput")
      }
    }

    /**
     * The first call forces the lazy uid and gid, so it may run the id tool twice.
     */
    override fun createSocketFactory(unixSocketPath: String): USocketFactory {
      val currentProcessId = OSProcessUtil.getCurrentProcessId()
      return Msys2EmulatedUnixSocketFactory(currentProcessId, uid, gid, userTempDir)
    }

  }
}
