/*
 * Checks that a call of implode passing the array before the separator is reported, and that the
 * quick fix swaps the two arguments so re-inspection reports nothing.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpDeprecatedImplodeUsageInspectionTest {
  @Test
  void anArrayBeforeTheSeparatorInACallOfPhpsOwnImplodeIsReportedAndTheArgumentsAreSwapped(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\n$parts = ['a', 'b'];\necho implode($parts, ',');\n");
    List<ProblemDescriptor> problems = inspect(PhpDeprecatedImplodeUsageInspection.class, file);
    assertEquals(List.of("Passing the separator after the array is deprecated in implode(): implode($parts, ',')"), messages(problems));
    // The quick fix's name quotes both arguments as written in the call.
    fix(problems.get(0), "Flip $parts and ','");
    assertEquals("<?php\n$parts = ['a', 'b'];\necho implode(',', $parts);\n", file.getText());
    assertEquals(List.of(), inspect(PhpDeprecatedImplodeUsageInspection.class, file));
  }
}
