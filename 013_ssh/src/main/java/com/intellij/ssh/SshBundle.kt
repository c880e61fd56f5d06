/*
 * message looks up the key in the bundle, which is loaded on first use, and fills its placeholders
 * with params through MessageFormat; getString throws for a missing key.
 */
package com.intellij.ssh

import org.jetbrains.annotations.PropertyKey
import java.text.MessageFormat
import java.util.ResourceBundle

private const val BUNDLE = "messages.SshBundle"

/**
 * The SSH parts' messages, from messages/SshBundle.properties, formatted with [MessageFormat].
 */
object SshBundle {
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle(BUNDLE) }

  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String =
    MessageFormat.format(bundle.getString(key), *params)
}
