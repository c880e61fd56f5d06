package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.roots.ProjectRootManager
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.util.UUID
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServers

/**
 * The Jupyter server that the IDE runs for notebooks, while it runs.
 */
private object LocalJupyterServer {
  @Volatile
  var process: Process? = null

  @Volatile
  var connectionParameters: JupyterConnectionParameters? = null
}

/**
 * Starts a Jupyter server with the project's Python (else python3 on the path) in the project's directory, on
 * 127.0.0.1, a free port and a token of its own, and makes it the server that notebooks run on once it answers.
 */
class JupyterStartServerAction : AnAction("Start Jupyter Server") {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = e.project != null && LocalJupyterServer.process == null
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val python = ProjectRootManager.getInstance(project).projectSdk?.homePath ?: "python3"
    val port = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }
    val connectionParameters = JupyterConnectionParameters("http://127.0.0.1:$port/", UUID.randomUUID().toString())
    val process = ProcessBuilder(python, "-m", "jupyter_server", "--ServerApp.ip=127.0.0.1", "--ServerApp.port=$port",
                                 "--ServerApp.token=${connectionParameters.token}", "--ServerApp.open_browser=False",
                                 "--ServerApp.root_dir=${project.basePath}", "--allow-root")
      .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
    LocalJupyterServer.process = process
    LocalJupyterServer.connectionParameters = connectionParameters
    val client = JupyterServers.getInstance().getServer(connectionParameters).client
    ApplicationManager.getApplication().executeOnPooledThread(Runnable {
      repeat(300) {
        if (!process.isAlive) return@Runnable
        try {
          client.getKernelSpec(null)
          JupyterServers.getInstance().selectedServer = connectionParameters
          return@Runnable
        }
        catch (ignored: IOException) {
          Thread.sleep(100)
        }
      }
    })
  }
}

/**
 * Stops the server that the IDE started; notebooks no longer run on it.
 */
class JupyterStopServerAction : AnAction("Stop Jupyter Server") {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = LocalJupyterServer.process != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    val process = LocalJupyterServer.process ?: return
    process.destroy()
    process.waitFor()
    val servers = JupyterServers.getInstance()
    if (servers.selectedServer == LocalJupyterServer.connectionParameters) servers.selectedServer = null
    LocalJupyterServer.process = null
    LocalJupyterServer.connectionParameters = null
  }
}
