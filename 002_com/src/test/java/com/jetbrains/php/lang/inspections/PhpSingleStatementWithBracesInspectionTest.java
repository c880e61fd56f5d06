/*
 * Tests the inspection that reports braces around a single-statement body of if, foreach and for,
 * and the fix that removes them. All three fixes are applied, in order, to one file before the
 * text is compared and inspected again.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.codeStyle.PhpSingleStatementWithBracesInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpSingleStatementWithBracesInspectionTest {
  @Test
  void bracesAroundOneStatementAreReportedAndRemoved(@TempDir Path dir) throws Exception {
    // The if, foreach and for bodies hold one statement each, while the while body holds two.
    PhpFile file = write(dir, "<?php\nif ($a) { echo 1; }\nwhile ($b) { echo 3; echo 4; }\nforeach ($xs as $x) { echo $x; }\n" +
                              "for ($i = 0; $i < 3; $i++) { echo $i; }\n");
    List<ProblemDescriptor> problems = inspect(PhpSingleStatementWithBracesInspection.class, file);
    // The while is skipped because its braces hold two statements. The others are reported in
    // source order, each quoting its whole statement.
    assertEquals(List.of("Single statement in braces: if ($a) { echo 1; }", "Single statement in braces: foreach ($xs as $x) { echo $x; }",
                         "Single statement in braces: for ($i = 0; $i < 3; $i++) { echo $i; }"), messages(problems));
    // Fixes come from one inspection pass but are applied one after another to the same file. The
    // expected text shows each still edits its own statement.
    fix(problems.get(0), "Remove braces from the if statement");
    fix(problems.get(1), "Remove braces from the foreach statement");
    fix(problems.get(2), "Remove braces from the for statement");
    // Braces and their inner spaces go, leaving the statement after the header with one space, as
    // in if ($a) echo 1;.
    assertEquals("<?php\nif ($a) echo 1;\nwhile ($b) { echo 3; echo 4; }\nforeach ($xs as $x) echo $x;\nfor ($i = 0; $i < 3; $i++) echo $i;\n",
                 file.getText());
    assertEquals(List.of(), inspect(PhpSingleStatementWithBracesInspection.class, write(dir.resolve("fixed"), file.getText())));
  }
}
