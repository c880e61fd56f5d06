/*
 * Tests the inspection that reports a method whose visibility is wider than the method it
 * overrides, and the fix that narrows it. The source declares a parent and a child class. The
 * single problem is fixed and the text compared, and then the fixed text is inspected again.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.codeSmell.PhpOverridingMethodVisibilityInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpOverridingMethodVisibilityInspectionTest {
  @Test
  void aPublicMethodOverridingAProtectedOneIsReportedAndMadeProtected(@TempDir Path dir) throws Exception {
    // B::f is public over A's protected f, while g overrides nothing and must stay unreported.
    PhpFile file = write(dir, "<?php\nclass A { protected function f() {} }\nclass B extends A { public function f() {} public function g() {} }\n");
    List<ProblemDescriptor> problems = inspect(PhpOverridingMethodVisibilityInspection.class, file);
    // The message names only the method, f.
    assertEquals(List.of("Public method overrides a protected one: f"), messages(problems));
    fix(problems.get(0), "Make method protected");
    // The fix replaces public with protected on B::f and nowhere else.
    assertEquals("<?php\nclass A { protected function f() {} }\nclass B extends A { protected function f() {} public function g() {} }\n", file.getText());
    assertEquals(List.of(), inspect(PhpOverridingMethodVisibilityInspection.class, write(dir.resolve("fixed"), file.getText())));
  }
}
