package com.jetbrains.python.profiler

import com.intellij.execution.ExecutionResult
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture
import kotlin.concurrent.thread

/**
 * One profiled run: the profiler helper in the process connects to the server socket when the script ends and
 * sends a line per function (name, file, line, calls, total and own time in ms) after a "total" line with the
 * run's time; the session reads them into its profile data.
 */
class ProfileSession(val project: Project,
                     val sdk: Sdk,
                     executionResult: ExecutionResult,
                     private val serverSocket: ServerSocket,
                     name: String) {
  val contentDescriptor: RunContentDescriptor = RunContentDescriptor(executionResult.processHandler, name)

  /** Completed with the run's data once the helper has sent it. */
  val profileData: CompletableFuture<ProfileData> = CompletableFuture()

  init {
    thread(isDaemon = true, name = "Profiler session $name") {
      try {
        serverSocket.use { server ->
          server.accept().use { socket ->
            val data = ProfileData()
            var baseTotalTime = 0L
            socket.getInputStream().bufferedReader().forEachLine { line ->
              val fields = line.split('\t')
              if (fields[0] == "total") {
                baseTotalTime = fields[1].toLong()
              }
              else if (fields.size == 6) {
                data.functionStats.add(FunctionStat(fields[0], fields[1], fields[2].toInt(), fields[3].toInt(),
                                                    fields[4].toLong(), fields[5].toLong(), baseTotalTime))
              }
            }
            profileData.complete(data)
          }
        }
      }
      catch (e: Exception) {
        LOG.warn("Profiler data of $name can't be read", e)
        profileData.completeExceptionally(e)
      }
    }
  }

  companion object {
    private val LOG = Logger.getInstance(ProfileSession::class.java)
  }
}
