package com.jetbrains.python.profiler

import com.intellij.execution.Executor

/**
 * The "Profiler" executor: runs a configuration under the profiler.
 */
class PyProfilerExecutor : Executor {
  override fun getId(): String = EXECUTOR_ID

  companion object {
    const val EXECUTOR_ID = "Profiler"
  }
}
