/*
 * Tests the inspection that reports a private property used in only one method and always written
 * there before it is read, and the fix that turns it into a local variable.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.controlFlow.PhpPrivateFieldCanBeLocalVariableInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpPrivateFieldCanBeLocalVariableInspectionTest {
  @Test
  void aPrivatePropertyWrittenBeforeItsReadsInOneMethodIsReportedAndTurnedIntoALocalVariable(@TempDir Path dir) throws Exception {
    // In f, $a is assigned before it is read. $b is only read and never written. $c is assigned in
    // f but also read in g.
    PhpFile file = write(dir, "<?php\nclass A {\n  private $a;\n  private $b;\n  private $c;\n" +
                              "  function f() {\n    $this->a = 1;\n    $this->c = 2;\n    return $this->a + $this->b + $this->c;\n  }\n" +
                              "  function g() {\n    return $this->c;\n  }\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpPrivateFieldCanBeLocalVariableInspection.class, file);
    // Only $a qualifies: $b is read before any write, and $c is used by two methods.
    assertEquals(List.of("Property can be replaced with local variable: $a"), messages(problems));
    fix(problems.get(0), "Replace property with local variable");
    // The fix deletes the declaration but leaves its indentation as a blank "  " line. Each
    // $this->a in f becomes $a, while $this->b and $this->c are untouched.
    String fixed = "<?php\nclass A {\n  \n  private $b;\n  private $c;\n" +
                   "  function f() {\n    $a = 1;\n    $this->c = 2;\n    return $a + $this->b + $this->c;\n  }\n" +
                   "  function g() {\n    return $this->c;\n  }\n}\n";
    assertEquals(fixed, file.getText());
    // The expected text is written out and re-inspected directly, so it must be clean on its own.
    assertEquals(List.of(), inspect(PhpPrivateFieldCanBeLocalVariableInspection.class, write(dir.resolve("fixed"), fixed)));
  }
}
