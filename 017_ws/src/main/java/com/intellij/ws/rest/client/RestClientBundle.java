/*
 * Looks up a message by key in the messages.RestClientBundle resource bundle and fills its
 * {0}-style placeholders through MessageFormat.
 */
package com.intellij.ws.rest.client;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * The HTTP client's messages, from messages/RestClientBundle.properties, formatted with their parameters.
 */
public final class RestClientBundle {
  private static final String BUNDLE = "messages.RestClientBundle";

  private RestClientBundle() {
  }

  @NotNull
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    // getBundle is called on every call; a key the bundle lacks makes getString throw
    // MissingResourceException.
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
