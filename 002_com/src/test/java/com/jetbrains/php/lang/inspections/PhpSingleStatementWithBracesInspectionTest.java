package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.codeStyle.PhpSingleStatementWithBracesInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpSingleStatementWithBracesInspectionTest {
  @Test
  void bracesAroundOneStatementAreReportedAndRemoved(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nif ($a) { echo 1; }\nwhile ($b) { echo 3; echo 4; }\n");
    List<ProblemDescriptor> problems = inspect(PhpSingleStatementWithBracesInspection.class, file);
    assertEquals(List.of("Single statement in braces: if ($a) { echo 1; }"), messages(problems));
    fix(problems.get(0), "Remove braces from the if statement");
    assertEquals("<?php\nif ($a) echo 1;\nwhile ($b) { echo 3; echo 4; }\n", file.getText());
    assertEquals(List.of(), inspect(PhpSingleStatementWithBracesInspection.class, write(dir.resolve("fixed"), file.getText())));
  }
}
