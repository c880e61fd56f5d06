/*
 * A notification action that retries publishing sign-in away from the UI thread. It asks
 * AuthService for a new publishing token and, only if one comes back, starts waiting for its owner
 * to confirm it.
 */
package com.jetbrains.intellij.datalore.services

import com.intellij.notification.Notification
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import org.apache.http.impl.client.HttpClients
import java.util.Timer

/**
 * Signs in to publishing again: gets a new publishing token and waits until its owner confirms it.
 */
class TryAgainAction(private val myNotification: Notification, text: String, private val myKeepNotification: Boolean) : AnAction(text) {
  override fun actionPerformed(e: AnActionEvent) {
    // With myKeepNotification false the notification goes away as soon as the retry starts.
    if (!myKeepNotification) myNotification.expire()
    ApplicationManager.getApplication().executeOnPooledThread {
      val authService = AuthService.getInstance()
      // The client is closed as soon as the token request returns; the wait below gets no client
      // from here.
      if (HttpClients.createDefault().use { authService.receivePublishingToken(it) } != null) {
        // A daemon timer, so the wait does not keep the JVM running at exit.
        authService.waitForValidation(Timer(true))
      }
    }
  }
}
