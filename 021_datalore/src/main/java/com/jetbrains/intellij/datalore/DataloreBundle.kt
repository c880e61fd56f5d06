package com.jetbrains.intellij.datalore

import com.intellij.openapi.application.ApplicationManager
import java.text.MessageFormat
import java.util.ResourceBundle

/**
 * Messages of the plugin, from messages/DataloreBundle.properties.
 */
object DataloreBundle {
  private val myBundle: ResourceBundle = ResourceBundle.getBundle("messages.DataloreBundle")

  @JvmStatic
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(myBundle.getString(key), *params)
}

/**
 * Internal mode shows the endpoint settings and lets the publishing token be edited.
 */
val IS_INTERNAL_MODE: Boolean
  get() = ApplicationManager.getApplication().isInternal
