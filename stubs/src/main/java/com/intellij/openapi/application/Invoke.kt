// Stand-in for the host IDE's UI thread helpers: runs a task on the event dispatch thread and waits for it.
@file:JvmName("InvokeKt")

package com.intellij.openapi.application

import javax.swing.SwingUtilities

fun <T> invokeAndWaitIfNeeded(modalityState: ModalityState? = null, runnable: () -> T): T {
  if (SwingUtilities.isEventDispatchThread()) return runnable()
  var result: Result<T>? = null
  SwingUtilities.invokeAndWait { result = runCatching(runnable) }
  return result!!.getOrThrow()
}
