package com.jetbrains.intellij.datalore.statistics

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Actions that end with a result, counted by how they ended.
 */
enum class LoggedActionWithResult { UPLOAD }

/**
 * Counts the actions the user started and then cancelled.
 */
object DataloreActionsCounterCollector {
  private val myCancelled = ConcurrentHashMap<LoggedActionWithResult, AtomicInteger>()

  fun countCancel(action: LoggedActionWithResult) {
    myCancelled.computeIfAbsent(action) { AtomicInteger() }.incrementAndGet()
  }
}
