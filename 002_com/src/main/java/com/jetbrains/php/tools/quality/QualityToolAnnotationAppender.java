package com.jetbrains.php.tools.quality;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.util.TextRange;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns a tool's messages into annotations of the file: each on the text of its line, at its own level or else the
 * inspection's; a message the tool gives about itself on the whole file.
 */
public class QualityToolAnnotationAppender {
  private final PsiFile myFile;
  private final AnnotationTarget myTarget;

  public QualityToolAnnotationAppender(@NotNull PsiFile file, @NotNull AnnotationTarget target) {
    myFile = file;
    myTarget = target;
  }

  public void apply(@Nullable QualityToolMessageProcessor processor) {
    if (processor == null) return;
    QualityToolMessage internalError = processor.getInternalErrorMessage();
    if (internalError != null) {
      myTarget.creteInternalErrorAnnotation(myFile, internalError.getMessageText());
    }
    String id = processor.getAnnotatorInfo().getInspection().getID();
    HighlightDisplayLevel inspectionLevel = InspectionProjectProfileManager.getInstance(myFile.getProject()).getCurrentProfile()
      .getErrorLevel(HighlightDisplayKey.find(id), myFile);
    String text = myFile.getText();
    for (QualityToolMessage message : processor.getMessages()) {
      TextRange range = lineRange(text, message.getLineNumber());
      if (range == null) continue;
      HighlightDisplayLevel level = message.getDisplayLevel();
      myTarget.createAnnotation(level != null ? level : inspectionLevel, range, message.getMessageText(), message.getFixes());
    }
  }

  /**
   * The text of the line (numbered from 1) without its indent and trailing blanks; null for a line the text hasn't.
   */
  @Nullable
  private static TextRange lineRange(@NotNull String text, int lineNumber) {
    int start = 0;
    for (int line = 1; line < lineNumber; line++) {
      start = text.indexOf('\n', start) + 1;
      if (start == 0) return null;
    }
    if (lineNumber < 1 || start > text.length()) return null;
    int end = text.indexOf('\n', start);
    if (end < 0) end = text.length();
    while (start < end && Character.isWhitespace(text.charAt(start))) start++;
    while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
    return new TextRange(start, end);
  }

  public interface AnnotationTarget {
    void createAnnotation(HighlightDisplayLevel severity, TextRange range, String messageText, IntentionAction... actions);

    void creteInternalErrorAnnotation(@NotNull PsiFile file, @NotNull String messageText, IntentionAction... quickFix);
  }
}
