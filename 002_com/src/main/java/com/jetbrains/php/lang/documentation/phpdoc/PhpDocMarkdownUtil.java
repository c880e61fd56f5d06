package com.jetbrains.php.lang.documentation.phpdoc;

/**
 * The Markdown of doc comment descriptions: paragraphs, code spans, bold and italic.
 */
public final class PhpDocMarkdownUtil {
  private PhpDocMarkdownUtil() {
  }

  public static String markdown2Html(String markdown) {
    String html = markdown
      .replaceAll("`([^`]+)`", "<code>$1</code>")
      .replaceAll("\\*\\*([^*]+)\\*\\*", "<b>$1</b>")
      .replaceAll("\\*([^*\\s][^*]*)\\*", "<i>$1</i>");
    String[] paragraphs = html.split("\\n\\s*\\n");
    return paragraphs.length == 1 ? html : "<p>" + String.join("</p><p>", paragraphs) + "</p>";
  }
}
