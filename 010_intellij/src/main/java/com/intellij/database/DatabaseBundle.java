/*
 * Message lookup by key, with MessageFormat filling in the parameters.
 */
package com.intellij.database;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * The database tool's messages, from messages/DatabaseBundle.properties, formatted with their parameters.
 */
public final class DatabaseBundle {
  /**
   * A base name with dots, which ResourceBundle resolves to messages/DatabaseBundle.properties.
   */
  private static final String BUNDLE = "messages.DatabaseBundle";

  private DatabaseBundle() {
  }

  @NotNull
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    // The bundle is fetched for the default locale on each call, and a missing key throws. For
    // example, the pattern "Run {0}" with "q" gives "Run q".
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
