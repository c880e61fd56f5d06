/*
 * Static message lookup: every call goes to one shared instance, which finds the key's text and
 * fills the parameters into it.
 */
package com.jetbrains.appengine.ui;

import com.intellij.AbstractBundle;
import org.jetbrains.annotations.NotNull;

/**
 * Messages of the App Engine support, from messages/AppEngineBundle.properties.
 */
public final class AppEngineBundle extends AbstractBundle {
  private static final AppEngineBundle INSTANCE = new AppEngineBundle();

  private AppEngineBundle() {
    super("messages.AppEngineBundle");
  }

  @NotNull
  public static String message(@NotNull String key, Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
