/*
 * Turns PHP_CodeSniffer XML report output into annotations. getMessageStart and getMessageEnd
 * locate an error or warning element in an output line, and a PhpCsXmlMessageHandler records that
 * element's severity, line, sniff source and whether it is fixable. Warnings take the highlight
 * level configured on the inspection, captured once at construction, while errors get null so the
 * inspection's own level applies. Fixable issues get a quick fix that reformats the file.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.tools.quality.QualityToolAnnotatorInfo;
import com.jetbrains.php.tools.quality.QualityToolMessage;
import com.jetbrains.php.tools.quality.QualityToolXmlMessageProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.Attributes;

public class PhpCSXmlMessageProcessor extends QualityToolXmlMessageProcessor {

  private static final String ERROR_MESSAGE_START = "<error";
  private static final String ERROR_MESSAGE_END = "</error>";
  private static final String ERROR_TAG = "error";

  private static final String WARNING_MESSAGE_START = "<warning";
  private static final String WARNING_MESSAGE_END = "</warning>";
  private static final String WARNING_TAG = "warning";

  private static final String LINE_NUMBER_ATTR = "line";
  private static final String SNIFF_NAME_ATTR = "source";
  private static final String FIXABLE_NAME_ATTR = "fixable";

  public static final PhpCSBeautifierReformatFileAction REFORMAT_FILE_ACTION = new PhpCSBeautifierReformatFileAction();

  private final HighlightDisplayLevel myWarningsHighlightLevel;
  private final boolean myShowSniffNames;

  protected PhpCSXmlMessageProcessor(QualityToolAnnotatorInfo annotatorInfo, boolean showSniffNames) {
    super(annotatorInfo);
    // The cast requires the annotator info to carry a PhpCSValidationInspection; since the level
    // is read once here, a later change to the setting affects only processors created afterwards.
    myWarningsHighlightLevel = ((PhpCSValidationInspection)annotatorInfo.getInspection()).getWarningLevel();
    myShowSniffNames = showSniffNames;
  }

  @Override
  protected XMLMessageHandler getXmlMessageHandler() {
    return new PhpCsXmlMessageHandler();
  }

  @Override
  public int getMessageStart(@NotNull String line) {
    // The error start tag is searched first, so a line holding both tags reports the error
    // position; -1 means neither tag occurs.
    int messageStart = line.indexOf(ERROR_MESSAGE_START);
    if (messageStart < 0) {
      messageStart = line.indexOf(WARNING_MESSAGE_START);
    }
    return messageStart;
  }

  @Override
  public int getMessageEnd(@NotNull String line) {
    int messageEnd = line.indexOf(ERROR_MESSAGE_END);
    if (messageEnd < 0) {
      messageEnd = line.indexOf(WARNING_MESSAGE_END);
    }
    return messageEnd;
  }

  @Override
  public boolean processStdErrMessages() {
    // Returning false keeps stderr output out of message parsing.
    return false;
  }

  @NotNull
  @Override
  protected IntentionAction[] getQuickFix(XMLMessageHandler messageHandler) {
    // Only handlers of this class track fixability, so any other handler gets no quick fix.
    return messageHandler instanceof PhpCsXmlMessageHandler && ((PhpCsXmlMessageHandler)messageHandler).myFixable
           ? new IntentionAction[]{REFORMAT_FILE_ACTION}
           : IntentionAction.EMPTY_ARRAY;
  }

  @Nullable
  @Override
  protected String getMessagePrefix() {
    return "phpcs";
  }

  @Nullable
  @Override
  protected HighlightDisplayLevel severityToDisplayLevel(@NotNull QualityToolMessage.Severity severity) {
    if (QualityToolMessage.Severity.WARNING.equals(severity)) {
      return myWarningsHighlightLevel;
    }
    else {
      // always inspection
      return null;
    }
  }

  @NotNull
  protected String getQuickFixFamilyName() {
    return "PHP_CodeSniffer";
  }

  @Override
  protected Configurable getToolConfigurable(@NotNull Project project) {
    return new PhpCSConfigurable(project);
  }

  private class PhpCsXmlMessageHandler extends XMLMessageHandler {
    private String mySniffName;
    private boolean myFixable = false;

    @Override
    protected void parseTag(@NotNull String tagName, @NotNull Attributes attributes) {
      // A tag other than error or warning leaves mySeverity unchanged, while line, source and
      // fixable are still read from its attributes.
      if (ERROR_TAG.equals(tagName)) {
        mySeverity = QualityToolMessage.Severity.ERROR;
      }
      else if (WARNING_TAG.equals(tagName)) {
        mySeverity = QualityToolMessage.Severity.WARNING;
      }
      myLineNumber = parseLineNumber(attributes.getValue(LINE_NUMBER_ATTR));
      mySniffName = attributes.getValue(SNIFF_NAME_ATTR);
      // Only the exact value "1" counts as fixable; a missing attribute or "0" gives false.
      myFixable = StringUtil.equals(attributes.getValue(FIXABLE_NAME_ATTR), "1");
    }

    @Override
    public String getMessageText() {
      final String errorMessage = super.getMessageText();
      // With sniff names shown, source Generic.Files.LineLength and text "Line too long" become
      // "Generic.Files.LineLength: Line too long"; a missing source leaves the text as is.
      if (myShowSniffNames && mySniffName != null) {
        return mySniffName + ": " + errorMessage;
      }
      return errorMessage;
    }
  }
}
