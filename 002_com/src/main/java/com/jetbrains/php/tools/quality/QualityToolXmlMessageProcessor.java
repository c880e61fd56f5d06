package com.jetbrains.php.tools.quality;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a tool's XML report: each message is the XML from a line where a message starts to the end of the line where it
 * ends, read with SAX into its line, severity and text. Other text that isn't markup is what the tool says about
 * itself going wrong.
 */
public abstract class QualityToolXmlMessageProcessor extends QualityToolMessageProcessor {
  @Nullable private StringBuilder myMessage;

  protected QualityToolXmlMessageProcessor(@NotNull QualityToolAnnotatorInfo annotatorInfo) {
    super(annotatorInfo);
  }

  protected abstract XMLMessageHandler getXmlMessageHandler();

  /**
   * Where a message starts in the line, or -1.
   */
  public abstract int getMessageStart(@NotNull String line);

  /**
   * Where the closing tag of a message starts in the text, or -1.
   */
  public abstract int getMessageEnd(@NotNull String line);

  @NotNull
  protected IntentionAction[] getQuickFix(XMLMessageHandler messageHandler) {
    return IntentionAction.EMPTY_ARRAY;
  }

  /**
   * What the message texts start with, before a colon; null for none.
   */
  @Nullable
  protected String getMessagePrefix() {
    return null;
  }

  /**
   * How a message of the severity is highlighted; null for the inspection's own level.
   */
  @Nullable
  protected abstract HighlightDisplayLevel severityToDisplayLevel(@NotNull QualityToolMessage.Severity severity);

  /**
   * The tool's settings page.
   */
  protected abstract Configurable getToolConfigurable(@NotNull Project project);

  @Override
  public void parseLine(@NotNull String line) {
    if (myMessage == null) {
      int start = getMessageStart(line);
      if (start < 0) {
        String text = line.trim();
        if (!text.isEmpty() && !text.startsWith("<")) addInternalErrorText(text);
        return;
      }
      myMessage = new StringBuilder();
      line = line.substring(start);
    }
    myMessage.append(line);
    String text = myMessage.toString();
    int end = getMessageEnd(text);
    if (end < 0) return;
    myMessage = null;
    XMLMessageHandler handler = getXmlMessageHandler();
    try {
      SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(text.substring(0, text.indexOf('>', end) + 1))), handler);
    }
    catch (ParserConfigurationException | SAXException | IOException e) {
      addInternalErrorText(text.trim());
      return;
    }
    String prefix = getMessagePrefix();
    addMessage(new QualityToolMessage(handler.myLineNumber, handler.mySeverity,
                                      (prefix == null ? "" : prefix + ": ") + handler.getMessageText(),
                                      severityToDisplayLevel(handler.mySeverity), getQuickFix(handler)));
  }

  /**
   * Reads one message: its tags through parseTag, its text as the message.
   */
  protected abstract static class XMLMessageHandler extends DefaultHandler {
    protected QualityToolMessage.Severity mySeverity = QualityToolMessage.Severity.WARNING;
    protected int myLineNumber = -1;
    private final StringBuilder myText = new StringBuilder();

    protected abstract void parseTag(@NotNull String tagName, @NotNull Attributes attributes);

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
      parseTag(qName, attributes);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
      myText.append(ch, start, length);
    }

    public String getMessageText() {
      return myText.toString().trim();
    }

    /**
     * The line number in the attribute's value; -1 where there is none.
     */
    protected static int parseLineNumber(@Nullable String value) {
      try {
        return value == null ? -1 : Integer.parseInt(value.trim());
      }
      catch (NumberFormatException e) {
        return -1;
      }
    }
  }
}
