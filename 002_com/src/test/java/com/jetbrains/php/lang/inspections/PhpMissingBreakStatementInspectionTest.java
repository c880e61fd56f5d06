/*
 * Checks that a switch case ending without break or return is reported as falling through. Cases
 * that break or return, and the final default, are not reported.
 */
package com.jetbrains.php.lang.inspections;

import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpMissingBreakStatementInspectionTest {
  @Test
  void aCaseThatFallsThroughIsReportedAndOnesThatBreakOrReturnAreNot(@TempDir Path dir) throws Exception {
    String text = "<?php\nfunction f($a) {\n  switch ($a) {\n    case 1:\n      echo 1;\n    case 2:\n      echo 2;\n      break;\n    case 3:\n      return 3;\n    default:\n      echo 4;\n  }\n}\n";
    PhpFile file = write(dir, text);
    // Only case 1 falls into case 2, and the problem sits on its case keyword.
    assertEquals(List.of("Case doesn't end with break: control falls through to the next case: case"),
                 messages(inspect(PhpMissingBreakStatementInspection.class, file)));
    // Inserting a break after echo 1 removes the only fall-through, so the fixed copy yields
    // nothing.
    assertEquals(List.of(), inspect(PhpMissingBreakStatementInspection.class, write(dir.resolve("fixed"), text.replace("echo 1;", "echo 1;\n      break;"))));
  }
}
