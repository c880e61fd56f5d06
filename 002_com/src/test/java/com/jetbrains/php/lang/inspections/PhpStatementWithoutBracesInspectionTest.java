/*
 * Tests the inspection that reports if, else, foreach and for bodies written without braces, and
 * the fixes that add them. The four fixes from one pass are applied in order, then the text is
 * compared and inspected again.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.codeStyle.PhpStatementWithoutBracesInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpStatementWithoutBracesInspectionTest {
  @Test
  void aBranchOrLoopBodyWithoutBracesIsReportedAndGetsThem(@TempDir Path dir) throws Exception {
    // The if and the else have bare bodies, the while is already braced, and the if uses the colon
    // form ending in endif. The foreach and for also have bare bodies.
    PhpFile file = write(dir, "<?php\nif ($a) echo 1;\nelse echo 2;\nwhile ($b) { echo 3; }\nif ($c): echo 4; endif;\n" +
                              "foreach ($xs as $x) echo $x;\nfor ($i = 0; $i < 3; $i++) echo $i;\n");
    List<ProblemDescriptor> problems = inspect(PhpStatementWithoutBracesInspection.class, file);
    // The if problem quotes the whole statement through its else, and the else gets its own
    // problem. The braced while and the colon-form if are not reported.
    assertEquals(List.of("Statement without braces: if ($a) echo 1;\nelse echo 2;", "Statement without braces: else echo 2;",
                         "Statement without braces: foreach ($xs as $x) echo $x;", "Statement without braces: for ($i = 0; $i < 3; $i++) echo $i;"),
                 messages(problems));
    // Each fix name names the statement kind it changes.
    fix(problems.get(0), "Add braces to the if statement");
    fix(problems.get(1), "Add braces to the else statement");
    fix(problems.get(2), "Add braces to the foreach statement");
    fix(problems.get(3), "Add braces to the for statement");
    // Braces are added tight against the statement, as in {echo 1;}, with no inner spaces. The
    // colon-form if stays untouched.
    assertEquals("<?php\nif ($a) {echo 1;}\nelse {echo 2;}\nwhile ($b) { echo 3; }\nif ($c): echo 4; endif;\n" +
                 "foreach ($xs as $x) {echo $x;}\nfor ($i = 0; $i < 3; $i++) {echo $i;}\n", file.getText());
    assertEquals(List.of(), inspect(PhpStatementWithoutBracesInspection.class, write(dir.resolve("fixed"), file.getText())));
  }
}
