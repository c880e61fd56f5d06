package com.jetbrains.php.util;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;

/**
 * The indentation of heredoc and nowdoc strings (PHP 7.3): the closing label's indentation is taken off each line.
 */
public final class PhpFlexibleHeredocHelper {
  private PhpFlexibleHeredocHelper() {
  }

  /**
   * What is wrong with the indentation of the heredoc's lines, with the range (in the literal) of the indentation of the
   * first line that is indented less than its closing label; null where nothing is.
   */
  public static Pair<TextRange, String> validateHeredocIndentation(StringLiteralExpression heredoc) {
    String text = heredoc.getText();
    int lastLine = text.lastIndexOf('\n') + 1;
    int firstLine = text.indexOf('\n') + 1;
    String closing = text.substring(lastLine);
    String indentation = closing.substring(0, closing.length() - closing.stripLeading().length());
    if (firstLine == 0 || firstLine >= lastLine) return null;
    for (int start = firstLine; start < lastLine; start = text.indexOf('\n', start) + 1) {
      int end = text.indexOf('\n', start);
      String line = text.substring(start, end);
      if (!line.isBlank() && !line.startsWith(indentation)) {
        int lineIndentation = line.length() - line.stripLeading().length();
        return Pair.create(TextRange.create(start, start + lineIndentation),
                           "Invalid body indentation level (expecting an indentation level of at least " + indentation.length() + ")");
      }
    }
    return null;
  }
}
