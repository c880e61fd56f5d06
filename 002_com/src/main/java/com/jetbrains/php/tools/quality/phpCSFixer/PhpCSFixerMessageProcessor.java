/*
 * Gathers the tool's whole standard output and only parses it in done. Parsing reads the output as
 * XML from its first '<', so any text before that is skipped. For each file element, every line
 * its diff removes becomes a warning that names the applied fixers and offers one shared reformat
 * action as the fix. Output with no '<', or output that fails to parse, becomes an internal error
 * text instead.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.tools.quality.QualityToolAnnotatorInfo;
import com.jetbrains.php.tools.quality.QualityToolMessage;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads PHP CS Fixer's XML report of a dry run: for each file it would change, the fixers it would apply and their
 * unified diff. Each line the diff removes gets a message naming the fixers, with the fix that runs the fixer on the file.
 */
public class PhpCSFixerMessageProcessor extends QualityToolMessageProcessor {
  /**
   * One action instance, shared by every message from every processor.
   */
  private static final PhpCSFixerReformatFileAction REFORMAT_FILE_ACTION = new PhpCSFixerReformatFileAction();
  private final StringBuilder myReport = new StringBuilder();

  PhpCSFixerMessageProcessor(@NotNull QualityToolAnnotatorInfo annotatorInfo) {
    super(annotatorInfo);
  }

  @Override
  public void parseLine(@NotNull String line) {
    myReport.append(line);
  }

  @Override
  public boolean processStdErrMessages() {
    return false;
  }

  @Override
  public void done() {
    int start = myReport.indexOf("<");
    if (start < 0) {
      // Output that is empty or only whitespace adds nothing.
      if (!StringUtil.isEmptyOrSpaces(myReport.toString())) addInternalErrorText(myReport.toString().trim());
      return;
    }
    NodeList files;
    try {
      files = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new InputSource(new StringReader(myReport.substring(start)))).getElementsByTagName("file");
    }
    catch (ParserConfigurationException | SAXException | IOException e) {
      addInternalErrorText(myReport.toString().trim());
      return;
    }
    for (int i = 0; i < files.getLength(); i++) {
      Element file = (Element)files.item(i);
      List<String> fixers = new ArrayList<>();
      NodeList applied = file.getElementsByTagName("applied_fixer");
      for (int j = 0; j < applied.getLength(); j++) fixers.add(((Element)applied.item(j)).getAttribute("name"));
      NodeList diff = file.getElementsByTagName("diff");
      // All messages for one file share this text, for example "php-cs-fixer: braces,
      // indentation_type"; a file with no applied fixers gets "php-cs-fixer: ".
      String text = "php-cs-fixer: " + String.join(", ", fixers);
      // Only the first diff element of a file is used; a file without one adds no message.
      for (int line : diff.getLength() == 0 ? List.<Integer>of() : removedLines(diff.item(0).getTextContent())) {
        addMessage(new QualityToolMessage(line, QualityToolMessage.Severity.WARNING, text, null, REFORMAT_FILE_ACTION));
      }
    }
  }

  /**
   * The numbers of the original lines that a unified diff removes or changes.
   */
  @NotNull
  static List<Integer> removedLines(@NotNull String diff) {
    List<Integer> result = new ArrayList<>();
    // Stays 0 until the first hunk header, so the "---" file header line is not taken as a removed
    // line.
    int line = 0;
    for (String diffLine : StringUtil.split(diff, "\n")) {
      if (diffLine.startsWith("@@")) {
        // Keeps the first number after "@@ -". For example, "@@ -10,4 +10,3 @@" gives 10; then "
        // a" moves to 11, "-b" records 11 and moves to 12, "+c" is skipped, and "-d" records 12. A
        // header of another shape is not replaced, and parseInt then throws.
        line = Integer.parseInt(diffLine.replaceFirst("@@ -(\\d+).*", "$1"));
      }
      else if (line > 0 && diffLine.startsWith("-")) {
        result.add(line++);
      }
      else if (line > 0 && diffLine.startsWith(" ")) {
        line++;
      }
    }
    return result;
  }
}
