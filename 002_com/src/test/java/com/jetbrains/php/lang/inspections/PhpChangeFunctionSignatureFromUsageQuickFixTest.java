package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ex.QuickFixWrapper;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpChangeFunctionSignatureFromUsageQuickFixTest {
  /** The problem of the call, as the host lists it with its fixes. */
  private static ProblemDescriptor problem(PhpFile file) {
    return inspect(PhpMethodParametersCountMismatchInspection.class, file).get(0);
  }

  @Test
  void aCallWithOneArgumentTooManyGivesTheFunctionAParameterAfterOrBeforeTheMatchingOnes(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir.resolve("a"), "<?php\nfunction area(int $width) {}\narea(2, 'x');\n");
    ProblemDescriptor problem = problem(file);
    assertEquals(List.of("<html>Change signature of area(int $width, <b>string $value</b>)</html>",
                         "<html>Change signature of area(int $width, <b>string $value</b>)</html>", "Change signature..."),
                 Arrays.stream(problem.getFixes()).map(LocalQuickFix::getName).toList());
    QuickFixWrapper.invoke(problem, 0);
    assertEquals("<?php\nfunction area(int $width, string $value) {}\narea(2, 'x');\n", file.getText());
    assertEquals(List.of(), inspect(PhpMethodParametersCountMismatchInspection.class, write(dir.resolve("fixed"), file.getText())));

    PhpFile reversed = write(dir.resolve("b"), "<?php\nfunction area(int $width) {}\narea(2, 3);\n");
    QuickFixWrapper.invoke(problem(reversed), 1);
    assertEquals("<?php\nfunction area(int $value, int $width) {}\narea(2, 3);\n", reversed.getText());
  }

  @Test
  void anArrayArgumentMatchesAParameterDocumentedAsAnArrayOfAType(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\n/**\n * @param int[] $values\n */\nfunction sum(array $values) {}\n$parts = [];\nsum($parts, 3);\n");
    ProblemDescriptor problem = problem(file);
    assertEquals("<html>Change signature of sum(array $values, <b>int $value</b>)</html>", problem.getFixes()[0].getName());
    QuickFixWrapper.invoke(problem, 0);
    assertEquals("<?php\n/**\n * @param int[] $values\n */\nfunction sum(array $values, int $value) {}\n$parts = [];\nsum($parts, 3);\n", file.getText());
  }
}
