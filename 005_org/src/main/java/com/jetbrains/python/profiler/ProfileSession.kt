package com.jetbrains.python.profiler

import com.intellij.execution.ExecutionResult
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.profiler.callgraph.TotalTimeShareComparator
import java.net.ServerSocket
import javax.swing.JScrollPane
import javax.swing.JSplitPane
import javax.swing.JTable
import javax.swing.SwingUtilities
import javax.swing.table.DefaultTableModel
import kotlin.concurrent.thread

/**
 * One profiled run: the profiler helper in the process connects to the server socket when the script ends and
 * sends a "total" line with the run's time in ms, then a line per function (name, file, line, calls, total and
 * own time in ms). The session reads them into its profile data and shows them in its tab, the largest share of
 * the run's time first, above the run's console with what the script prints.
 */
class ProfileSession(val project: Project,
                     val sdk: Sdk,
                     executionResult: ExecutionResult,
                     private val serverSocket: ServerSocket,
                     name: String) {
  private val tableModel = object : DefaultTableModel(arrayOf("Function", "Location", "Calls", "Time (ms)", "Own time (ms)"), 0) {
    override fun isCellEditable(row: Int, column: Int) = false
  }
  private val console = ConsoleViewImpl(project, true).apply { attachToProcess(executionResult.processHandler) }
  val contentDescriptor: RunContentDescriptor =
    RunContentDescriptor(executionResult.processHandler, JSplitPane(JSplitPane.VERTICAL_SPLIT, JScrollPane(JTable(tableModel)), console.component), name)
  val profileData: ProfileData = ProfileData()

  init {
    executionResult.processHandler.addProcessListener(object : ProcessAdapter() {
      override fun processTerminated(event: ProcessEvent) {
        serverSocket.close()
      }
    })
    thread(isDaemon = true, name = "Profiler session $name") {
      try {
        serverSocket.use { server -> server.accept().use { socket -> read(socket.getInputStream().bufferedReader().readLines()) } }
      }
      catch (e: Exception) {
        LOG.warn("Profiler data of $name can't be read", e)
      }
    }
  }

  private fun read(lines: List<String>) {
    var baseTotalTime = 0L
    for (fields in lines.map { it.split('\t') }) {
      if (fields[0] == "total") {
        baseTotalTime = fields[1].toLong()
      }
      else if (fields.size == 6) {
        profileData.functionStats.add(FunctionStat(fields[0], fields[1], fields[2].toInt(), fields[3].toInt(), fields[4].toLong(),
                                                   fields[5].toLong(), baseTotalTime))
      }
    }
    val sorted = profileData.functionStats.sortedWith(TotalTimeShareComparator())
    SwingUtilities.invokeLater {
      for (stat in sorted) {
        tableModel.addRow(arrayOf(stat.name, "${stat.file}:${stat.line}", stat.calls, stat.totalTimeMs, stat.ownTimeMs))
      }
    }
  }

  companion object {
    private val LOG = Logger.getInstance(ProfileSession::class.java)
  }
}
