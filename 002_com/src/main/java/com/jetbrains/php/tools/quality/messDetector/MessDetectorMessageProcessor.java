/*
 * Turns PHP Mess Detector's XML report into annotator messages; the inherited XML processor does
 * the parsing. This subclass supplies how to find the start and end of a violation in an output
 * line, which attribute gives the line number, the "phpmd" message prefix and the settings page
 * opened from a message.
 */
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolAnnotatorInfo;
import com.jetbrains.php.tools.quality.QualityToolMessage;
import com.jetbrains.php.tools.quality.QualityToolXmlMessageProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.Attributes;

/**
 * Reads PHP Mess Detector's XML report: a violation element for each message, on the line where it begins, shown at the
 * inspection's level.
 */
public class MessDetectorMessageProcessor extends QualityToolXmlMessageProcessor {
  private static final String VIOLATION_START = "<violation";
  private static final String VIOLATION_END = "</violation>";

  MessDetectorMessageProcessor(@NotNull QualityToolAnnotatorInfo annotatorInfo) {
    super(annotatorInfo);
  }

  @Override
  protected XMLMessageHandler getXmlMessageHandler() {
    return new XMLMessageHandler() {
      @Override
      protected void parseTag(@NotNull String tagName, @NotNull Attributes attributes) {
        // Sets the handler's shared myLineNumber from the tag's beginline attribute; SAX's
        // getValue returns null when the attribute is absent.
        myLineNumber = parseLineNumber(attributes.getValue("beginline"));
      }
    };
  }

  @Override
  public int getMessageStart(@NotNull String line) {
    // Gives -1 when the line holds no opening violation tag, for example a line that holds only
    // the closing tag.
    return line.indexOf(VIOLATION_START);
  }

  @Override
  public int getMessageEnd(@NotNull String line) {
    return line.indexOf(VIOLATION_END);
  }

  @Nullable
  @Override
  protected String getMessagePrefix() {
    return "phpmd";
  }

  @Nullable
  @Override
  protected HighlightDisplayLevel severityToDisplayLevel(@NotNull QualityToolMessage.Severity severity) {
    // Returns no level for any severity, so the tool's severity does not decide how a message is
    // shown.
    return null;
  }

  @Override
  protected Configurable getToolConfigurable(@NotNull Project project) {
    return new MessDetectorConfigurable(project);
  }
}
