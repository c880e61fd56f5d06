package com.jetbrains.python.profiler

import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.python.run.CommandLinePatcher

/**
 * Lets other plug-ins change the command line of a profiled Python process.
 */
interface PythonProfilerCustomizer {
  /**
   * A patcher for the command line, or null to leave it as it is.
   */
  fun createCommandLinePatcher(): CommandLinePatcher?

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<PythonProfilerCustomizer> = ExtensionPointName.create("com.jetbrains.python.profilerCustomizer")
  }
}
