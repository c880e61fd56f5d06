/*
 * Checks that the PSR-12 inspection reports the long type keyword integer in a @var tag, and that
 * its fix replaces it with int. The fixed text, inspected again, yields nothing.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.psr12.PhpLongTypeFormInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpLongTypeFormInspectionTest {
  @Test
  void aLongTypeNameIsReportedAndShortened(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\n/** @var integer $a */\n$a = 1;\n");
    List<ProblemDescriptor> problems = inspect(PhpLongTypeFormInspection.class, file);
    assertEquals(List.of("PSR-12: Short form of type keywords should be used: integer"), messages(problems));
    fix(problems.get(0), "PSR-12: convert to short form");
    assertEquals("<?php\n/** @var int $a */\n$a = 1;\n", file.getText());
    // The fixed text goes into a new file in its own folder, so the second inspection runs over
    // freshly parsed text.
    assertEquals(List.of(), inspect(PhpLongTypeFormInspection.class, write(dir.resolve("fixed"), file.getText())));
  }
}
