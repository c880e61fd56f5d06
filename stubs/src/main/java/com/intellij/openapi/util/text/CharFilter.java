// Stand-in for the host IDE's character filter.
package com.intellij.openapi.util.text;

public interface CharFilter {
  CharFilter NOT_WHITESPACE_FILTER = c -> !Character.isWhitespace(c);

  boolean accept(char c);
}
