package com.jetbrains.intellij.datalore.actions.publishing.handlers

/**
 * Runs an upload handler's work off the calling thread.
 */
class HandleTask(private val myHandler: PublishingUploadHandler) : Runnable {
  override fun run() = myHandler.upload()
}
