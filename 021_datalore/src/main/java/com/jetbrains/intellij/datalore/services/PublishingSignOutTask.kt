package com.jetbrains.intellij.datalore.services

import com.jetbrains.intellij.datalore.api.DataloreViewController
import com.jetbrains.intellij.datalore.api.InvalidTokenException
import org.apache.http.impl.client.HttpClients

/**
 * Revokes a publishing token on the server; nothing to do without one.
 */
class PublishingSignOutTask(private val myToken: String?) : Runnable {
  override fun run() {
    val token = myToken ?: return
    HttpClients.createDefault().use {
      try {
        DataloreViewController.callRevokeToken(token, it)
      }
      catch (e: InvalidTokenException) {
        // the server no longer knows the token: it is revoked already
      }
    }
  }
}
