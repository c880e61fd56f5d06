/*
 * Tests the inspection that reports a by-reference parameter the body never uses as a reference,
 * and the fix that drops its ampersand.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.codeSmell.PhpParameterByRefIsNotUsedAsReferenceInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpParameterByRefIsNotUsedAsReferenceInspectionTest {
  @Test
  void anAmpersandOfAParameterOnlyReadIsReportedAndRemoved(@TempDir Path dir) throws Exception {
    // $a is only read, $b is assigned, and $c is never used at all.
    PhpFile file = write(dir, "<?php\nfunction f(&$a, &$b, &$c) { echo $a; $b = 1; }\n");
    List<ProblemDescriptor> problems = inspect(PhpParameterByRefIsNotUsedAsReferenceInspection.class, file);
    // Only one problem results, and its element text is the bare ampersand; the assignment to $b
    // makes its reference meaningful, and the unused $c is not reported here.
    assertEquals(List.of("Passed by reference, but the body never uses it as a reference: &"), messages(problems));
    fix(problems.get(0), "Remove &");
    // The fix strips the & from $a alone, leaving &$b and &$c as written.
    assertEquals("<?php\nfunction f($a, &$b, &$c) { echo $a; $b = 1; }\n", file.getText());
    assertEquals(List.of(), inspect(PhpParameterByRefIsNotUsedAsReferenceInspection.class, write(dir.resolve("fixed"), file.getText())));
  }
}
