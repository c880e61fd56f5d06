/*
 * Holds two tests of the PHP_CodeSniffer path. The first writes Greeter.php, which has an overlong
 * return and no final newline, and Clean.php. It points local settings at phpcs and phpcbf and
 * selects PSR12 on the profile's inspection. It checks that both problems land on their lines,
 * that only the newline problem offers a beautifier fix, and that a run after that fix reports
 * just the long line. The second feeds a hand-written XML report line by line to
 * PhpCSXmlMessageProcessor and checks what comes out of it.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.jetbrains.php.tools.quality.QualityToolAnnotatorInfo;
import com.jetbrains.php.tools.quality.QualityToolMessage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.tools.quality.QualityToolTestProject.*;
import static org.junit.jupiter.api.Assertions.*;

class PhpCSAnnotatorProxyTest {
  /**
   * Inside the class the method is indented by 4 spaces and its body by 8.
   */
  private static final String GREETER = """
    <?php

    namespace App;

    class Greeter
    {
        public function greet(): string
        {
            return 'Hello';
        }
    }
    """;
  /**
   * Together with its 8 spaces of indentation this line runs past PSR-12's 120-character limit.
   */
  private static final String LONG_RETURN = "return 'Hello, this line is made longer than the one hundred and twenty characters that the PSR-12 standard allows';";

  @Test
  void withPsr12TheLongLineAndTheMissingNewlineAreAnnotatedOnTheirLinesAndTheBeautifierFixesTheFixableOne(@TempDir Path dir) throws Exception {
    // The replace puts in the long return, and stripTrailing drops the final newline so the file
    // ends at "}". Clean.php keeps the text unchanged and so passes PSR12.
    Project project = open(dir, "Greeter.php", GREETER.replace("return 'Hello';", LONG_RETURN).stripTrailing(), "Clean.php", GREETER);
    PhpCSConfiguration local = PhpCSConfigurationManager.getInstance(project).getLocalSettings();
    local.setToolPath("/usr/bin/phpcs");
    local.setPhpCodeBeautifierPath("/usr/bin/phpcbf");
    enable(project, PhpCSValidationInspection.class).CODING_STANDARD = "PSR12";

    List<Annotation> annotations = annotate(project, "Greeter.php", PhpCSAnnotatorProxy.class);
    PsiFile file = psiFile(project, "Greeter.php");
    // If the check fails, the message supplier prints the annotations.
    assertEquals(2, annotations.size(), annotations::toString);
    Annotation longLine = annotations.get(0);
    assertEquals(LONG_RETURN, text(file, longLine));
    // phpcs counts the whole line including its 8 spaces, so the length is LONG_RETURN.length() +
    // 8. The annotation text excludes the indentation.
    assertEquals("phpcs: Line exceeds 120 characters; contains " + (LONG_RETURN.length() + 8) + " characters", longLine.message());
    assertEquals(HighlightSeverity.WARNING, longLine.severity());
    assertEquals(List.of(), longLine.fixes());
    Annotation newline = annotations.get(1);
    assertEquals("}", text(file, newline));
    // The missing-newline annotation covers the closing brace and ends exactly at the end of the
    // file.
    assertEquals(file.getTextLength(), newline.range().getEndOffset());
    assertEquals("phpcs: Expected 1 newline at end of file; 0 found", newline.message());
    IntentionAction fix = newline.fixes().get(0);
    assertTrue(fix.isAvailable(project, null, file));
    fix.invoke(project, null, file);
    // After the beautifier runs, the file ends with the closing braces of the method and class
    // followed by one newline.
    assertTrue(Files.readString(dir.resolve("Greeter.php")).endsWith("    }\n}\n"));
    // Run again, the annotator sees the fixed file: only the long line is left.
    assertEquals(List.of(longLine.message()), annotate(project, "Greeter.php", PhpCSAnnotatorProxy.class).stream().map(Annotation::message).toList());

    // The same class with its final newline and a short return gets no annotation at all.
    assertEquals(List.of(), annotate(project, "Clean.php", PhpCSAnnotatorProxy.class));
  }

  @Test
  void theXmlProcessorReadsAReportOfTwoFilesWithSniffNamesFixesAndWhatPhpcsSaysAboutItself(@TempDir Path dir) throws Exception {
    Project project = open(dir, "a.php", "<?php\n");
    PhpCSValidationInspection inspection = new PhpCSValidationInspection();
    // Each line of the report below goes through parseLine with the newline put back that
    // String.lines strips, as a tool's output would arrive.
    PhpCSXmlMessageProcessor processor =
      new PhpCSXmlMessageProcessor(new QualityToolAnnotatorInfo(psiFile(project, "a.php"), inspection, project, new PhpCSConfiguration(), true), true);
    """
      <?xml version="1.0" encoding="UTF-8"?>
      <phpcs version="3.7.1">
      <file name="/tmp/a.php" errors="1" warnings="1" fixable="1">
          <error line="7" column="16" source="Generic.PHP.LowerCaseConstant.Found" severity="5" fixable="1">expected &quot;true&quot; but found &quot;TRUE&quot;</error>
          <warning line="3" column="1" source="PSR1.Files.SideEffects.FoundWithSymbols" severity="5" fixable="0">A file should declare new symbols</warning>
      </file>
      <file name="/tmp/b.php" errors="1" warnings="0" fixable="0">
          <error line="2" column="1" source="PSR1.Classes.ClassDeclaration.MissingNamespace" severity="5" fixable="0">Each class must be in a namespace</error>
      </file>
      </phpcs>
      ERROR: the "Strict" coding standard is not installed.
      """.lines().forEach(line -> processor.parseLine(line + "\n"));
    // done is called only after every line has been fed in; the assertions read what the processor
    // holds after it.
    processor.done();

    List<QualityToolMessage> messages = processor.getMessages();
    assertEquals(List.of(7, 3, 2), messages.stream().map(QualityToolMessage::getLineNumber).toList());
    assertEquals(List.of(QualityToolMessage.Severity.ERROR, QualityToolMessage.Severity.WARNING, QualityToolMessage.Severity.ERROR),
                 messages.stream().map(QualityToolMessage::getSeverity).toList());
    // The sniff source sits between the "phpcs: " prefix and the text, and the &quot; entities
    // come out as plain quotes.
    assertEquals("phpcs: Generic.PHP.LowerCaseConstant.Found: expected \"true\" but found \"TRUE\"", messages.get(0).getMessageText());
    // fixable="1" yields one fix and fixable="0" yields none, whatever the element's severity.
    assertEquals(List.of(1, 0, 0), messages.stream().map(message -> message.getFixes().length).toList());
    // The non-XML line after </phpcs> becomes the internal error message word for word.
    assertEquals("ERROR: the \"Strict\" coding standard is not installed.", processor.getInternalErrorMessage().getMessageText());
  }
}
