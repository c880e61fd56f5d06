// Stand-in for the host IDE's application messages: the keys the code uses, from messages/ApplicationBundle.properties.
package com.intellij.openapi.application;

import com.intellij.AbstractBundle;

public final class ApplicationBundle extends AbstractBundle {
  private static final ApplicationBundle INSTANCE = new ApplicationBundle();

  private ApplicationBundle() {
    super("messages.ApplicationBundle");
  }

  public static String message(String key, Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
