package com.intellij.database.script;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * A script over a range of its text, split into statements at the semicolons outside strings, quoted names and
 * comments; T is what the script is read from (a console's document).
 */
public final class ScriptModel<T> {
  /**
   * A parameter in a statement: {@code ${name}}.
   */
  public static final Pattern PARAMETER = Pattern.compile("\\$\\{(\\w+)}");
  private final String myText;
  private final TextRange myRange;

  private ScriptModel(@NotNull String text, @NotNull TextRange range) {
    myText = text;
    myRange = range;
  }

  public static @NotNull ScriptModel<Document> of(@NotNull Document document) {
    return new ScriptModel<>(document.getText(), new TextRange(0, document.getTextLength()));
  }

  /**
   * The script within the range.
   */
  public @NotNull ScriptModel<T> subModel(@NotNull TextRange range) {
    int start = Math.max(range.getStartOffset(), myRange.getStartOffset());
    int end = Math.min(range.getEndOffset(), myRange.getEndOffset());
    return new ScriptModel<>(myText, new TextRange(start, Math.max(start, end)));
  }

  /**
   * The statements, in order; there is none between two semicolons with only white space and comments.
   */
  public @NotNull JBIterable<StatementIt> statements() {
    List<StatementIt> statements = new ArrayList<>();
    int start = myRange.getStartOffset();
    int end = myRange.getEndOffset();
    char quote = 0;
    for (int i = start; i < end; i++) {
      char c = myText.charAt(i);
      if (quote != 0) {
        if (c == quote) quote = 0;
      }
      else if (c == '\'' || c == '"' || c == '`' || c == '[') quote = c == '[' ? ']' : c;
      else if (myText.startsWith("--", i) || myText.startsWith("/*", i)) i = skipComment(i, end) - 1;
      else if (c == ';') {
        add(statements, start, i);
        start = i + 1;
      }
    }
    add(statements, start, end);
    return JBIterable.from(statements);
  }

  private int skipComment(int offset, int end) {
    int close = myText.startsWith("--", offset) ? myText.indexOf('\n', offset) : myText.indexOf("*/", offset + 2) + 1;
    return close <= 0 ? end : Math.min(close + 1, end);
  }

  private void add(@NotNull List<StatementIt> statements, int start, int end) {
    while (start < end) {
      if (Character.isWhitespace(myText.charAt(start))) start++;
      else if (myText.startsWith("--", start) || myText.startsWith("/*", start)) start = skipComment(start, end);
      else break;
    }
    while (end > start && Character.isWhitespace(myText.charAt(end - 1))) end--;
    if (start < end) statements.add(new StatementIt(new TextRange(start, end), myText.substring(start, end)));
  }

  /**
   * A statement of the script: its range in the text, and its text.
   */
  public static final class StatementIt {
    private final TextRange myRange;
    private final String myText;

    private StatementIt(@NotNull TextRange range, @NotNull String text) {
      myRange = range;
      myText = text;
    }

    public @NotNull TextRange range() {
      return myRange;
    }

    /**
     * The text, with each parameter that has a value and that the condition doesn't keep replaced by its value.
     */
    public @NotNull String text(@NotNull Map<String, String> values, @NotNull Condition<? super String> keep) {
      return PARAMETER.matcher(myText).replaceAll(m -> {
        String value = values.get(m.group(1));
        return Matcher.quoteReplacement(value == null || keep.value(m.group(1)) ? m.group() : value);
      });
    }
  }
}
