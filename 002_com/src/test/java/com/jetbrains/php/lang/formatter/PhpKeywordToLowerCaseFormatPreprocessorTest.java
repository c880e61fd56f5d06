/*
 * Checks that the keyword lower-casing pre-format processor lowers PHP keywords, casts and scalar
 * type names only inside a given text range. Class names, TRUE and NULL, string contents and text
 * past the range stay as written. Each test writes a PHP file into a temporary directory, opens
 * that directory as a project and finds the file's PSI. It then compares the file's full text
 * after the processor or the code style manager has run. The second test shows that reformatting a
 * range, and then the whole file, also lowers keywords.
 */
package com.jetbrains.php.lang.formatter;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.impl.source.codeStyle.PreFormatProcessor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class PhpKeywordToLowerCaseFormatPreprocessorTest {
  @Test
  void lowersKeywordsCastsAndTypeNamesInTheRangeOnly(@TempDir Path dir) throws Exception {
    // The sample mixes upper-case keywords with things that must stay: the class type MyList, the
    // string 'IF', the constants TRUE and NULL, and a last line that lies past the range.
    String text = """
      <?php
      REQUIRE_ONCE 'list.php';
      FUNCTION Total(INT $count, MyList $list): STRING {
          IF (ISSET($count)) { ECHO 'IF'; } ELSE { $x = TRUE; $y = NULL; }
          RETURN (STRING)$count;
      }
      IF ($a) {} ELSE {}
      """;
    Files.writeString(dir.resolve("total.php"), text);
    Project project = ProjectManager.getInstance().openProject(dir);
    PsiFile file = PsiManager.getInstance(project).findFile(project.getBaseDir().findChild("total.php"));
    // Looking the processor up by its class among the registered pre-format processors also proves
    // it is registered, since findExtensionOrFail fails the test otherwise.
    PreFormatProcessor processor = ExtensionPointName.<PreFormatProcessor>create("com.intellij.preFormatProcessor")
      .findExtensionOrFail(PhpKeywordToLowerCaseFormatPreprocessor.class);

    // The range runs from offset 0 to where the last line starts, so that line's IF and ELSE must
    // stay upper case.
    TextRange range = new TextRange(0, text.indexOf("IF ($a)"));
    // The processor must hand back the very range object it got; lower-casing keeps each word's
    // length, so the range still covers the same text.
    assertSame(range, processor.process(file.getNode(), range));
    // INT and STRING are lowered as scalar types while MyList keeps its case, and TRUE, NULL and
    // the quoted 'IF' are left alone.
    assertEquals("""
                   <?php
                   require_once 'list.php';
                   function Total(int $count, MyList $list): string {
                       if (isset($count)) { echo 'IF'; } else { $x = TRUE; $y = NULL; }
                       return (string)$count;
                   }
                   IF ($a) {} ELSE {}
                   """, file.getText());
  }

  @Test
  void reformatCodeLowersTheKeywordsOfTheRangeOrOfTheFile(@TempDir Path dir) throws Exception {
    String text = "<?php\nIF ($a) { ECHO 1; }\nIF ($b) { ECHO 2; }\n";
    Files.writeString(dir.resolve("a.php"), text);
    Project project = ProjectManager.getInstance().openProject(dir);
    PsiFile file = PsiManager.getInstance(project).findFile(project.getBaseDir().findChild("a.php"));

    // The end offset is where the second IF starts, so only the first line is lowered here.
    CodeStyleManager.getInstance(project).reformatText(file, 0, text.indexOf("IF ($b)"));
    assertEquals("<?php\nif ($a) { echo 1; }\nIF ($b) { ECHO 2; }\n", file.getText());
    // reformat returns the file element itself, and with no range it lowers the remaining line as
    // well.
    assertSame(file, CodeStyleManager.getInstance(project).reformat(file));
    assertEquals("<?php\nif ($a) { echo 1; }\nif ($b) { echo 2; }\n", file.getText());
  }
}
