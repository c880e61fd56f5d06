package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import com.intellij.openapi.application.ApplicationManager
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters

/**
 * The Jupyter servers known to the IDE, one per connection, and the one that notebooks in the editor run on.
 */
class JupyterServers {
  private val servers = ConcurrentHashMap<JupyterConnectionParameters, JupyterServer>()

  @Volatile
  var selectedServer: JupyterConnectionParameters? = null

  fun getServer(connectionParameters: JupyterConnectionParameters): JupyterServer =
    servers.computeIfAbsent(connectionParameters, ::JupyterServer)

  companion object {
    @JvmStatic
    fun getInstance(): JupyterServers = ApplicationManager.getApplication().getService(JupyterServers::class.java)
  }
}
