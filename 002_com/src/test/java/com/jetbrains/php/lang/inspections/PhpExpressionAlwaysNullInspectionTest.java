/*
 * Checks the inspection that reports a variable that is always null where it is used, and the
 * action that replaces it with the null literal.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.type.PhpExpressionAlwaysNullInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpExpressionAlwaysNullInspectionTest {
  @Test
  void aReturnedVariableThatIsAlwaysNullIsReportedAndReplacedButNotOneFromAParameter(@TempDir Path dir) throws Exception {
    // $a is assigned null and returned unchanged, so it is reported. $b has null only as a
    // parameter default, and a caller may pass another value, so it is not.
    PhpFile file = write(dir, "<?php\nfunction f() {\n  $a = null;\n  return $a;\n}\nfunction g($b = null) {\n  return $b;\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpExpressionAlwaysNullInspection.class, file);
    assertEquals(List.of("'#ref' is always 'null': $a"), messages(problems));
    fix(problems.get(0), "Replace with 'null'");
    // Only the returned $a is replaced; the assignment stays.
    assertEquals("<?php\nfunction f() {\n  $a = null;\n  return null;\n}\nfunction g($b = null) {\n  return $b;\n}\n", file.getText());
    assertEquals(List.of(), inspect(PhpExpressionAlwaysNullInspection.class, write(dir.resolve("fixed"), file.getText())));
  }
}
