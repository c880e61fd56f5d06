package com.jetbrains.appengine.ui;

import com.intellij.AbstractBundle;

/**
 * Messages of the App Engine support, from messages/AppEngineBundle.properties.
 */
public final class AppEngineBundle extends AbstractBundle {
  private static final AppEngineBundle INSTANCE = new AppEngineBundle();

  private AppEngineBundle() {
    super("messages.AppEngineBundle");
  }

  public static String message(String key, Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
