package com.jetbrains.php.tools.quality;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.intention.IntentionAction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a quality tool reports about a line of a file (numbered from 1), with the fixes it offers; or, as an internal
 * error, what went wrong with the tool itself.
 */
public class QualityToolMessage {
  public enum Severity {ERROR, WARNING, INTERNAL_ERROR}

  private final int myLineNumber;
  private final Severity mySeverity;
  private final String myMessageText;
  @Nullable private final HighlightDisplayLevel myDisplayLevel;
  private final IntentionAction[] myFixes;

  public QualityToolMessage(int lineNumber,
                            @NotNull Severity severity,
                            @NotNull String messageText,
                            @Nullable HighlightDisplayLevel displayLevel,
                            IntentionAction @NotNull ... fixes) {
    myLineNumber = lineNumber;
    mySeverity = severity;
    myMessageText = messageText;
    myDisplayLevel = displayLevel;
    myFixes = fixes;
  }

  public int getLineNumber() {
    return myLineNumber;
  }

  @NotNull
  public Severity getSeverity() {
    return mySeverity;
  }

  @NotNull
  public String getMessageText() {
    return myMessageText;
  }

  /**
   * How the message is highlighted; null where the inspection's own level is meant.
   */
  @Nullable
  public HighlightDisplayLevel getDisplayLevel() {
    return myDisplayLevel;
  }

  public IntentionAction @NotNull [] getFixes() {
    return myFixes;
  }
}
