/*
 * Uploads a notebook for publishing. handle() hands a HandleTask built around this handler to the
 * application's pooled threads, and upload() may ask the user to confirm in a dialog before it
 * queues an UploadTask. The base handler gets success and error notification texts built from the
 * notebook name. The application-wide PluginConfig setting decides whether the dialog appears.
 */
package com.jetbrains.intellij.datalore.actions.publishing.handlers

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.intellij.datalore.DataloreBundle
import com.jetbrains.intellij.datalore.config.PluginConfig
import com.jetbrains.intellij.datalore.forms.PublishingUploadDialog
import com.jetbrains.intellij.datalore.statistics.DataloreActionsCounterCollector
import com.jetbrains.intellij.datalore.statistics.LoggedActionWithResult
import com.jetbrains.intellij.datalore.util.trimInMiddle
import org.apache.http.impl.client.HttpClients

class PublishingUploadHandler(project: Project, notebook: VirtualFile)
  : PublishingActionWithResultHandler(project,
                                      notebook,
                                      DataloreBundle.message("datalore.publishing.upload.notification.ok.title",
                                                             notebook.trimInMiddle()),
                                      DataloreBundle.message("datalore.publishing.upload.notification.error.title",
                                                             notebook.trimInMiddle(23)),
                                      DataloreBundle.message("datalore.publishing.upload.notification.error.description")
                                      ) {
  private val myPluginConfig = PluginConfig.getInstance()

  override fun handle() {
    // The work is submitted to a background pool instead of running on the caller's thread, so
    // handle() returns at once.
    ApplicationManager.getApplication().executeOnPooledThread(HandleTask(this))
  }

  internal fun upload() {
    if (myPluginConfig.showUploadDialog) {
      val uploadDialog = PublishingUploadDialog(myProject, myNotebook)
      val ok = uploadDialog.showAndGet()
      // If the user dismisses the dialog, the action is counted as a cancelled UPLOAD and the
      // method stops, so no client is created and no task is queued.
      if (!ok) {
        DataloreActionsCounterCollector.countCancel(LoggedActionWithResult.UPLOAD)
        return
      }
    }

    // Every upload gets its own new default client, which is passed to UploadTask together with a
    // progress title that names the trimmed notebook.
    val client =  HttpClients.createDefault()
    val uploadTask = UploadTask(this,
                                client,
                                myProject,
                                DataloreBundle.message("datalore.publishing.upload.progress", myNotebookTrimmedName))
    uploadTask.queue()
  }
}
