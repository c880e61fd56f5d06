/*
 * Tests the inspection that reports a non-variable passed where a reference is required. Each test
 * applies one fix and compares the text. It then re-inspects the same file object, so the fix must
 * also clear the report in place.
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

class PhpPassByRefInspectionTest {
  @Test
  void aValuePassedToAReferenceParameterIsReportedAndTheParameterLosesItsAmpersand(@TempDir Path dir) throws Exception {
    // inc takes &$x; passing $n is valid, while passing the literal 1 is not.
    PhpFile file = write(dir, "<?php\nfunction inc(&$x) { $x++; }\n$n = 1;\ninc($n);\ninc(1);\n");
    List<ProblemDescriptor> problems = inspect(PhpPassByRefInspection.class, file);
    // The message quotes the offending argument, 1.
    assertEquals(List.of("Only variables can be passed by reference: 1"), messages(problems));
    // The chosen fix changes the declaration rather than the call.
    fix(problems.get(0), "Remove '&' from the parameter 'x'");
    // Only the & on $x disappears; both calls stay as written.
    assertEquals("<?php\nfunction inc($x) { $x++; }\n$n = 1;\ninc($n);\ninc(1);\n", file.getText());
    // With $x now by value, inc(1) is acceptable and the list is empty.
    assertEquals(List.of(), inspect(PhpPassByRefInspection.class, file));
  }

  @Test
  void aCallAssignedByReferenceIsReportedAndAssignedByValue(@TempDir Path dir) throws Exception {
    // A function call's result is bound with =&.
    PhpFile file = write(dir, "<?php\nfunction compute() { return 1; }\n$total = &compute();\n");
    List<ProblemDescriptor> problems = inspect(PhpPassByRefInspection.class, file);
    // The same message is used, quoting the call compute().
    assertEquals(List.of("Only variables can be passed by reference: compute()"), messages(problems));
    fix(problems.get(0), "Replace '=&' with '='");
    // The fix drops the & and keeps the call and the variable.
    assertEquals("<?php\nfunction compute() { return 1; }\n$total = compute();\n", file.getText());
    assertEquals(List.of(), inspect(PhpPassByRefInspection.class, file));
  }
}
