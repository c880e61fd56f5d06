/*
 * Tests that a PHPUnit @covers tag naming a bare function is reported and that the quick fix
 * prefixes the name with '::'. The file declares PHPUnit\Framework\TestCase itself, and MathTest
 * extends it.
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
import static org.junit.jupiter.api.Assertions.assertTrue;

class PhpUnitCoversFunctionWithoutScopeResolutionOperatorInspectionTest {
  @Test
  void aCoveredFunctionWithoutColonsIsReportedAndGetsThem(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nnamespace PHPUnit\\Framework { class TestCase {} }\nnamespace Tests {\n" +
                              "  class MathTest extends \\PHPUnit\\Framework\\TestCase {\n    /** @covers add */\n    public function testAdd() {}\n  }\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpUnitCoversFunctionWithoutScopeResolutionOperatorInspection.class, file);
    assertEquals(List.of("@covers of a function without '::': add"), messages(problems));
    fix(problems.get(0), "Prepend function reference with '::'");
    // Only containment is checked, so the fix's layout elsewhere in the file is not pinned.
    assertTrue(file.getText().contains("/** @covers ::add */"), file.getText());
    assertEquals(List.of(), inspect(PhpUnitCoversFunctionWithoutScopeResolutionOperatorInspection.class, file));
  }
}
