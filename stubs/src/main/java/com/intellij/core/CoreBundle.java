// Stand-in for the host IDE's core messages: the keys the code uses, from messages/CoreBundle.properties.
package com.intellij.core;

import com.intellij.AbstractBundle;

public final class CoreBundle extends AbstractBundle {
  private static final CoreBundle INSTANCE = new CoreBundle();

  private CoreBundle() {
    super("messages.CoreBundle");
  }

  public static String message(String key, Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
