/*
 * Tests that a property declared with var is reported under PSR-12. The fix must turn var into
 * public and leave the already public property alone. A file written with the fixed text must get
 * no report.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.psr12.PhpVarUsageInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpVarUsageInspectionTest {
  @Test
  void aPropertyDeclaredWithVarIsReportedAndMadePublic(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nclass A {\n  var $a;\n  public $b;\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpVarUsageInspection.class, file);
    // The message ends with the reported text, which is just the var keyword.
    assertEquals(List.of("PSR-12: Usage of var: var"), messages(problems));
    fix(problems.get(0), "PSR-12: replace var with public");
    assertEquals("<?php\nclass A {\n  public $a;\n  public $b;\n}\n", file.getText());
    assertEquals(List.of(), inspect(PhpVarUsageInspection.class, write(dir.resolve("fixed"), file.getText())));
  }
}
