package com.jetbrains.php.util;

import org.jetbrains.annotations.NotNull;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The query part of a URL, built parameter by parameter: name=value pairs joined by '&', each part URL-encoded.
 */
public final class QueryString {
  private final StringBuilder myQuery = new StringBuilder();

  public void addParameter(@NotNull String name, @NotNull String value) {
    if (myQuery.length() > 0) {
      myQuery.append('&');
    }
    myQuery.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
  }

  @Override
  public String toString() {
    return myQuery.toString();
  }
}
