package com.jetbrains.php.tools.quality;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads what a quality tool prints, line by line, into messages: at most as many as the tool's setup shows for a file,
 * the temporary file's name replaced by the original's. A fatal error discards them all.
 */
public abstract class QualityToolMessageProcessor {
  private final QualityToolAnnotatorInfo myAnnotatorInfo;
  private final List<QualityToolMessage> myMessages = new ArrayList<>();
  private final Map<String, String> mySubstitutions = new LinkedHashMap<>();
  private final StringBuilder myInternalError = new StringBuilder();
  private boolean myFatalError;

  protected QualityToolMessageProcessor(@NotNull QualityToolAnnotatorInfo annotatorInfo) {
    myAnnotatorInfo = annotatorInfo;
  }

  @NotNull
  public QualityToolAnnotatorInfo getAnnotatorInfo() {
    return myAnnotatorInfo;
  }

  /**
   * A line of the tool's output, with its line break.
   */
  public abstract void parseLine(@NotNull String line);

  /**
   * The tool's output has ended.
   */
  public void done() {
  }

  /**
   * Whether what the tool prints to its error stream is read as well.
   */
  public boolean processStdErrMessages() {
    return true;
  }

  public void addSubstitution(@NotNull String from, @NotNull String to) {
    mySubstitutions.put(from, to);
  }

  protected void addMessage(@NotNull QualityToolMessage message) {
    if (myMessages.size() >= myAnnotatorInfo.getMaxMessagesPerFile()) return;
    String text = message.getMessageText();
    for (Map.Entry<String, String> substitution : mySubstitutions.entrySet()) {
      text = text.replace(substitution.getKey(), substitution.getValue());
    }
    myMessages.add(new QualityToolMessage(message.getLineNumber(), message.getSeverity(), text, message.getDisplayLevel(),
                                          message.getFixes()));
  }

  @NotNull
  public List<QualityToolMessage> getMessages() {
    return myMessages;
  }

  /**
   * Text the tool printed that isn't part of its report: what it says about itself going wrong.
   */
  protected void addInternalErrorText(@NotNull String text) {
    if (myInternalError.length() > 0) myInternalError.append('\n');
    myInternalError.append(text);
  }

  @Nullable
  public QualityToolMessage getInternalErrorMessage() {
    return myInternalError.length() == 0 ? null
           : new QualityToolMessage(-1, QualityToolMessage.Severity.INTERNAL_ERROR, myInternalError.toString(), null);
  }

  public boolean isFatalError() {
    return myFatalError;
  }

  public void setFatalError() {
    myFatalError = true;
  }
}
