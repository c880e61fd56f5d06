/*
 * Exposes the messages.RemoteSdk resource bundle as a singleton: message resolves a key with its
 * parameters at once, while messagePointer returns a Supplier that resolves it only when get is
 * called.
 */
package com.jetbrains.plugins.remotesdk

import com.intellij.AbstractBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey
import java.util.function.Supplier

@NonNls
private const val BUNDLE = "messages.RemoteSdk"

object RemoteSdkBundle : AbstractBundle(BUNDLE) {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): @Nls String {
    return getMessage(key, *params)
  }

  @JvmStatic
  fun messagePointer(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): Supplier<@Nls String> {
    return getLazyMessage(key, *params)
  }
}
