package com.jetbrains.python.profiler

import com.intellij.execution.configurations.RunnerSettings

/**
 * The profiler's data of a run configuration: the functions measured in its last profiled run.
 */
class ProfileData : RunnerSettings {
  val functionStats: MutableList<FunctionStat> = mutableListOf()
}
