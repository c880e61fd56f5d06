/*
 * Looks up PHPSpec messages by key in the messages.PhpSpecBundle resource bundle through one
 * shared instance, filling in the given parameters.
 */
package com.jetbrains.php.phpspec;

import com.intellij.AbstractBundle;

/**
 * Messages of the PHPSpec support, from messages/PhpSpecBundle.properties.
 */
public final class PhpSpecBundle extends AbstractBundle {
  private static final PhpSpecBundle INSTANCE = new PhpSpecBundle();

  private PhpSpecBundle() {
    super("messages.PhpSpecBundle");
  }

  public static String message(String key, Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
