/*
 * Tests the inspection that reports class members declared without a visibility keyword, and its
 * quick fix that puts public in front of them. Each test writes PHP source under a temporary
 * directory and runs the inspection through the shared testing helpers. It then applies the first
 * problem's fix by its displayed name and compares the edited file text exactly. Members that
 * already carry a visibility keyword, like public $p or private const Y, draw no report.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.psr12.PhpMissingVisibilityInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpMissingVisibilityInspectionTest {
  @Test
  void aMethodWithoutVisibilityIsReportedAndMadePublic(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nclass A {\n  function f() {}\n  public $p;\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpMissingVisibilityInspection.class, file);
    // Only the method f is reported; the property $p already says public.
    assertEquals(List.of("PSR-12: Missing visibility definition: f"), messages(problems));
    fix(problems.get(0), "PSR-12: add public visibility");
    assertEquals("<?php\nclass A {\n  public function f() {}\n  public $p;\n}\n", file.getText());
    // The fixed text is written under its own subdirectory and inspected again, so the fix must
    // leave nothing that would be reported a second time.
    assertEquals(List.of(), inspect(PhpMissingVisibilityInspection.class, write(dir.resolve("fixed"), file.getText())));
  }

  @Test
  void aClassConstantWithoutVisibilityIsReportedAndMadePublic(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nclass A {\n  const X = 1;\n  private const Y = 2;\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpMissingVisibilityInspection.class, file);
    assertEquals(List.of("PSR-12: Missing visibility definition: X"), messages(problems));
    fix(problems.get(0), "PSR-12: add public visibility");
    assertEquals("<?php\nclass A {\n  public const X = 1;\n  private const Y = 2;\n}\n", file.getText());

    PhpFile pair = write(dir.resolve("pair"), "<?php\nclass B {\n  const X = 1, Z = 2;\n}\n");
    // One const statement declaring X and Z yields a problem whose fix adds a single public before
    // const, which covers both constants.
    fix(inspect(PhpMissingVisibilityInspection.class, pair).get(0), "PSR-12: add public visibility");
    assertEquals("<?php\nclass B {\n  public const X = 1, Z = 2;\n}\n", pair.getText());
  }
}
