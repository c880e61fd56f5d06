/*
 * Checks that a function without a declared return type is reported and that the fix adds the type
 * inferred from its return statement. A destructor without a return type is not reported.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.type.PhpMissingReturnTypeInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpMissingReturnTypeInspectionTest {
  @Test
  void aFunctionWithoutAReturnTypeIsReportedAndGivenTheInferredOne(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nfunction f() {\n  return 1;\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpMissingReturnTypeInspection.class, file);
    assertEquals(List.of("Missing function's return type declaration: f"), messages(problems));
    fix(problems.get(0), "Add 'int' as the function's return type");
    // The fix writes :int right after the parameter list, with no space before or after the colon.
    assertEquals("<?php\nfunction f():int {\n  return 1;\n}\n", file.getText());
    assertEquals(List.of(), inspect(PhpMissingReturnTypeInspection.class, write(dir.resolve("fixed"), file.getText())));
    // A __destruct without a return type yields nothing.
    assertEquals(List.of(), inspect(PhpMissingReturnTypeInspection.class, write(dir.resolve("destructor"), "<?php\nclass C {\n  function __destruct() {}\n}\n")));
  }
}
