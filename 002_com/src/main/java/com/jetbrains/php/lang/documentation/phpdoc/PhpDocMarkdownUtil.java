/*
 * Regular-expression replacements turn Markdown text into HTML, and blank lines then split it into
 * paragraphs.
 */
package com.jetbrains.php.lang.documentation.phpdoc;

import org.jetbrains.annotations.NotNull;

/**
 * The Markdown of doc comment descriptions: paragraphs, code spans, bold and italic.
 */
public final class PhpDocMarkdownUtil {
  private PhpDocMarkdownUtil() {
  }

  @NotNull
  public static String markdown2Html(@NotNull String markdown) {
    // Bold comes before italic, so "**a** *b*" gives "<b>a</b> <i>b</i>".
    String html = markdown
      .replaceAll("`([^`]+)`", "<code>$1</code>")
      .replaceAll("\\*\\*([^*]+)\\*\\*", "<b>$1</b>")
      .replaceAll("\\*([^*\\s][^*]*)\\*", "<i>$1</i>");
    String[] paragraphs = html.split("\\n\\s*\\n");
    // Text with no blank line comes back unwrapped.
    return paragraphs.length == 1 ? html : "<p>" + String.join("</p><p>", paragraphs) + "</p>";
  }
}
