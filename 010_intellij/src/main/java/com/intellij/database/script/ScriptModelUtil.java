package com.intellij.database.script;

import com.intellij.database.settings.DatabaseSettings;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers that find the part of a console's script that runs.
 */
public final class ScriptModelUtil {
  private ScriptModelUtil() {
  }

  /**
   * The editor's selection; with nothing selected, the caret's place, where the option (its statement) then runs.
   */
  public static @NotNull TextRange getSelectionForConsole(@NotNull Editor editor, @NotNull DatabaseSettings.ExecOption option) {
    SelectionModel selection = editor.getSelectionModel();
    int caret = editor.getCaretModel().getOffset();
    return selection.hasSelection() ? new TextRange(selection.getSelectionStart(), selection.getSelectionEnd()) : new TextRange(caret, caret);
  }

  /**
   * The range widened to the whole statements that it touches, within the document.
   */
  public static @NotNull TextRange adjustSelectionRange(@NotNull ScriptModel<?> model, @NotNull Document document, @NotNull TextRange range,
                                                        @NotNull DatabaseSettings.ExecOption option) {
    int start = range.getStartOffset();
    int end = range.getEndOffset();
    for (ScriptModel.StatementIt statement : model.statements()) {
      TextRange statementRange = statement.range();
      if (statementRange.getStartOffset() <= range.getEndOffset() && range.getStartOffset() <= statementRange.getEndOffset()) {
        start = Math.min(start, statementRange.getStartOffset());
        end = Math.max(end, statementRange.getEndOffset());
      }
    }
    return new TextRange(Math.min(start, document.getTextLength()), Math.min(end, document.getTextLength()));
  }
}
