// Stand-in for the host IDE's FastCGI service of the built-in web server: starts the FastCGI process that a subclass makes, on a free port of this machine, when it is asked for, with a console for it, and stops it on reset or disposal. The web server that hands it requests isn't rebuilt.
package org.jetbrains.io.fastCgi

import com.intellij.execution.filters.TextConsoleBuilder
import com.intellij.execution.process.OSProcessHandler
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import javax.swing.Icon

abstract class FastCgiService(val project: Project) : Disposable {
  val processHandler = FastCgiProcess()

  protected abstract fun createProcessHandler(project: Project, port: Int): OSProcessHandler?

  protected open fun configureConsole(consoleBuilder: TextConsoleBuilder) {
  }

  protected abstract val consoleToolWindowId: String

  protected abstract val consoleToolWindowIcon: Icon

  override fun dispose() = processHandler.reset()

  inner class FastCgiProcess {
    private var handler: OSProcessHandler? = null

    /** The port the running process listens on; -1 while none runs. */
    @Volatile
    var port = -1
      private set

    /** The running process, started where none runs and waited for until it listens; null where none can be made. */
    @Synchronized
    fun get(): OSProcessHandler? {
      handler?.let { if (it.process.isAlive) return it }
      val newPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
      val newHandler = createProcessHandler(project, newPort) ?: return null
      TextConsoleBuilder(project).also { configureConsole(it) }.console.attachToProcess(newHandler)
      val deadline = System.nanoTime() + 10_000_000_000L
      while (!accepts(newPort)) {
        if (!newHandler.process.isAlive || System.nanoTime() > deadline) {
          newHandler.destroyProcess()
          return null
        }
        Thread.sleep(50)
      }
      handler = newHandler
      port = newPort
      return newHandler
    }

    @Synchronized
    fun reset() {
      handler?.destroyProcess()
      handler = null
      port = -1
    }

    private fun accepts(port: Int): Boolean =
      try {
        Socket().use { it.connect(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 200) }
        true
      }
      catch (e: IOException) {
        false
      }
  }
}
