/*
 * Checks that a method not using $this is reported as one that can be static. The fix both adds
 * static and rewrites every call of it shown.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.codeStyle.PhpMethodMayBeStaticInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpMethodMayBeStaticInspectionTest {
  @Test
  void aMethodThatNeverUsesThisIsReportedAndMadeStaticWithItsCalls(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nclass A {\n  public function f($x) { return $x + 1; }\n  public function g() { $this->f(1); return $this; }\n}\n$a = new A();\n$a->f(2);\n");
    List<ProblemDescriptor> problems = inspect(PhpMethodMayBeStaticInspection.class, file);
    // g returns $this, so only f is reported.
    assertEquals(List.of("Method can be static: f"), messages(problems));
    fix(problems.get(0), "Make method static");
    // The call inside the class becomes self::f, while the call through the instance $a becomes
    // the fully qualified \A::f.
    assertEquals("<?php\nclass A {\n  public static function f($x) { return $x + 1; }\n  public function g() { self::f(1); return $this; }\n}\n$a = new A();\n\\A::f(2);\n", file.getText());
    assertEquals(List.of(), inspect(PhpMethodMayBeStaticInspection.class, write(dir.resolve("fixed"), file.getText())));
  }
}
