package com.jetbrains.intellij.datalore.actions.publishing.handlers

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.intellij.datalore.api.InvalidTokenException
import com.jetbrains.intellij.datalore.api.NotExistingNotebookException
import com.jetbrains.intellij.datalore.services.AuthService
import com.jetbrains.intellij.datalore.services.PublishingService
import com.jetbrains.intellij.datalore.util.FAIL_ICON
import com.jetbrains.intellij.datalore.util.NotificationUtil
import com.jetbrains.intellij.datalore.util.trimInMiddle

/**
 * A publishing action on one notebook that ends in a notification: the success one, or one that tells the failure.
 */
abstract class PublishingActionWithResultHandler(
  internal val myProject: Project,
  internal val myNotebook: VirtualFile,
  private val mySuccessTitle: String,
  private val myErrorTitle: String,
  private val myErrorDescription: String
) {
  internal val myNotebookTrimmedName = myNotebook.trimInMiddle()

  abstract fun handle()

  internal fun notifySuccess(link: String?) {
    Notification(NotificationUtil.DATALORE_NOTIFICATION_GROUP.displayId, null, mySuccessTitle, null, link,
                 NotificationType.INFORMATION, null).notify(myProject)
  }

  /**
   * A rejected token asks to sign in again, a notebook gone from the server offers a new upload.
   */
  internal fun notifyError(error: Throwable) {
    when (error) {
      is InvalidTokenException -> AuthService.getInstance().fireInvalidTokenNotification(myProject)
      is NotExistingNotebookException -> PublishingService.getInstance(myProject).fireNotebookDeletedNotification(myNotebook, myErrorTitle)
      else -> Notification(NotificationUtil.DATALORE_NOTIFICATION_GROUP.displayId, FAIL_ICON, myErrorTitle, null, myErrorDescription,
                           NotificationType.ERROR, null).notify(myProject)
    }
  }
}
