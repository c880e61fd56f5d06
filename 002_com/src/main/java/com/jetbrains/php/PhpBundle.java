/*
 * Looks up the plug-in's messages by key through one shared bundle, either formatted at once or as
 * a supplier that formats them when it is called.
 */
package com.jetbrains.php;

import com.intellij.AbstractBundle;

import java.util.function.Supplier;

/**
 * Messages of the PHP support, from messages/PhpBundle.properties.
 */
public final class PhpBundle extends AbstractBundle {
  private static final PhpBundle INSTANCE = new PhpBundle();

  private PhpBundle() {
    super("messages.PhpBundle");
  }

  public static String message(String key, Object... params) {
    return INSTANCE.getMessage(key, params);
  }

  public static Supplier<String> messagePointer(String key, Object... params) {
    return INSTANCE.getLazyMessage(key, params);
  }
}
