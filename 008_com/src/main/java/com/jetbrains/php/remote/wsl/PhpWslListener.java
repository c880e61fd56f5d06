/*
 * Captures process output, passing each standard output chunk through a fixed chain of handlers:
 * the first strips a "^Z\n" sequence from the first chunk, and the second pads terminated lines to
 * a column width. Other output types are captured unchanged. Both handlers keep state across
 * chunks, so one listener tracks a single output stream.
 */
package com.jetbrains.php.remote.wsl;

import com.intellij.execution.process.CapturingProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class PhpWslListener extends CapturingProcessAdapter {
  private final List<PhpWslOutputHandler> myStdoutHandlers;

  PhpWslListener(int columnsAmount) {
    // Order matters: the filter runs first, so removed characters are not counted when the padding
    // length is computed.
    myStdoutHandlers = Arrays.asList(
      new UnknownSequenceFilter(),
      new ExtraWhitespacesInserter(columnsAmount)
    );
  }

  @Override
  public void onTextAvailable(@NotNull final ProcessEvent event, @NotNull final Key outputType) {
    String text = event.getText();
    if (outputType.equals(ProcessOutputTypes.STDOUT)) {
      for (final PhpWslOutputHandler handler : myStdoutHandlers) {
        // Each handler receives the text returned by the previous one.
        text = handler.handleText(text);
      }
    }
    super.addToOutput(text, outputType);
  }

  protected interface PhpWslOutputHandler {
    @NotNull String handleText(@NotNull String text);
  }

  /**
   * Removes the ^Z\n sequence from the first chunk of the output.
   */
  protected static class UnknownSequenceFilter implements PhpWslOutputHandler {
    private static final String UNKNOWN_SEQUENCE = "^Z\n";
    /**
     * Cleared after the first call whether or not the sequence matched, so later chunks are never
     * filtered.
     */
    private boolean canMeetUnknownSequence = true;

    @Override
    public @NotNull String handleText(@NotNull String text) {
      if (canMeetUnknownSequence) {
        // assuming ^Z is at the very beginning of the output
        if (text.contains(UNKNOWN_SEQUENCE)) {
          // Every occurrence within that first chunk is removed, not only a leading one.
          text = text.replace(UNKNOWN_SEQUENCE, "");
        }
        canMeetUnknownSequence = false;
      }
      return text;
    }
  }

  /**
   * Pads every line with spaces up to the columns amount so that line wrapping works properly.
   * Only the last chunk of the output may come without a trailing line break.
   */
  protected static class ExtraWhitespacesInserter implements PhpWslOutputHandler {
    private final int myColumnsAmount;
    /**
     * Set when an unterminated chunk arrives; any later non-empty unterminated chunk then throws.
     */
    protected boolean myIsLastLineSpotted = false;

    ExtraWhitespacesInserter(int columnsAmount) {
      this.myColumnsAmount = columnsAmount;
    }

    @Override
    public @NotNull String handleText(@NotNull String text) {
      if (StringUtil.endsWith(text, "\n")) {
        text = StringUtil.trimEnd(text, '\n');
        // With 80 columns, "abc\n" becomes "abc" plus 77 spaces and a line break; text of 80 or
        // more characters gets no padding because of the clamp at zero.
        final int spacesToAdd = Math.max(0, myColumnsAmount - text.length());
        text += StringUtil.repeatSymbol(' ', spacesToAdd);
        text += '\n';
      }
      else if (StringUtil.isEmpty(text)) {
        // An empty chunk passes through unchanged and does not set the last-line flag.
        return text;
      }
      else if (myIsLastLineSpotted) {
        throw new IllegalArgumentException("Each line here must end with EOL, but this does not: " + text);
      }
      else {
        myIsLastLineSpotted = true;
      }
      return text;
    }
  }
}
