/*
 * Tests the inspection that reports member modifiers out of the PSR-12 order and its fix that
 * reorders them. A source is inspected, the single problem is fixed by name, the text is compared,
 * and the fixed text is inspected again to confirm nothing remains.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.psr12.PhpModifierOrderInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpModifierOrderInspectionTest {
  @Test
  void modifiersOutOfTheOrderOfPsr12AreReportedAndOrdered(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nclass A {\n  static public function f() {}\n  final public static function g() {}\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpModifierOrderInspection.class, file);
    // The message quotes only the misordered modifiers, static public; g's final public static is
    // already in order and is not reported.
    assertEquals(List.of("PSR-12: Order of modifiers is incorrect: static public"), messages(problems));
    fix(problems.get(0), "PSR-12: Fix modifiers order");
    // Only f's modifiers change, to public static; the rest of the text must match character for
    // character.
    assertEquals("<?php\nclass A {\n  public static function f() {}\n  final public static function g() {}\n}\n", file.getText());
    assertEquals(List.of(), inspect(PhpModifierOrderInspection.class, write(dir.resolve("fixed"), file.getText())));
  }
}
