/*
 * Checks that the duplicate case inspection reports a later switch case whose value repeats an
 * earlier one.
 */
package com.jetbrains.php.lang.inspections;

import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpDuplicateCaseInspectionTest {
  @Test
  void aSecondCaseOfTheSameValueIsReportedNumbersAndNumericStringsAlike(@TempDir Path dir) throws Exception {
    // case '1' duplicates case 1 because the numeric string equals the number, and "x" repeats 'x'
    // despite the other quote style. The variable $b is not reported, and the flagged text follows
    // #ref in each message.
    PhpFile file = write(dir, "<?php\nswitch ($a) {\n  case 1: echo 1; break;\n  case '1': echo 2; break;\n  case 'x': break;\n  case \"x\": break;\n  case $b: break;\n}\n");
    assertEquals(List.of("Duplicate case expression: #ref: '1'", "Duplicate case expression: #ref: \"x\""),
                 messages(inspect(PhpDuplicateCaseInspection.class, file)));
    assertEquals(List.of(), inspect(PhpDuplicateCaseInspection.class,
                                    write(dir.resolve("sub"), "<?php\nswitch ($a) { case 1: break; case 2: break; }\n")));
  }
}
