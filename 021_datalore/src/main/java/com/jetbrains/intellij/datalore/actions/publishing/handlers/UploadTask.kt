/*
 * Runs a notebook upload in the background and reports how it ended to the publishing action's
 * handler. run uploads through the project's PublishingService, records the new notebook's link
 * from the updated mapping and closes the client. The task framework then hands that link to
 * onSuccess, or the error to onThrowable.
 */
package com.jetbrains.intellij.datalore.actions.publishing.handlers

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.jetbrains.intellij.datalore.services.PublishingService
import org.apache.http.impl.client.CloseableHttpClient

/**
 * Uploads the handler's notebook as a private one with the client, which it closes, and keeps the new notebook's state.
 */
class UploadTask(
  private val myHandler: PublishingActionWithResultHandler,
  private val myClient: CloseableHttpClient,
  project: Project,
  title: String
) : Task.Backgroundable(project, title) {
  /**
   * Written by run on the background thread and read by onSuccess once run has returned.
   */
  private var myLink: String? = null

  override fun run(indicator: ProgressIndicator) {
    val service = PublishingService.getInstance(myHandler.myProject)
    myClient.use {
      // A null answer becomes an exception, so onThrowable, not onSuccess, reports the failed
      // upload.
      val response = service.callUpload(myHandler.myNotebook, false, it) ?: throw IllegalStateException("no notebook uploaded")
      myLink = service.updateNotebookMapping(myHandler.myNotebook, response.meta).link
    }
  }

  override fun onSuccess() = myHandler.notifySuccess(myLink)

  override fun onThrowable(error: Throwable) = myHandler.notifyError(error)
}
