/*
 * Checks that the PSR-12 trait-use inspection flags a use statement that names several traits. Its
 * quick fix must split that statement into one statement per trait. A fresh file written with the
 * fixed text must then get no report.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.psr12.PhpTraitsUseListInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpTraitsUseListInspectionTest {
  @Test
  void aUseOfSeveralTraitsIsReportedAndSplit(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nclass A {\n  use T1, T2;\n  use T3;\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpTraitsUseListInspection.class, file);
    assertEquals(List.of("PSR-12: Traits MUST be included one-per-line: use T1, T2;"), messages(problems));
    fix(problems.get(0), "PSR-12: split to several use statements");
    // The expected text pins the fix's exact output: the second use starts at column zero and an
    // empty line follows it, while the untouched use T3 keeps its indent.
    assertEquals("<?php\nclass A {\n  use T1;\nuse T2;\n\n  use T3;\n}\n", file.getText());
    assertEquals(List.of(), inspect(PhpTraitsUseListInspection.class, write(dir.resolve("fixed"), file.getText())));
  }
}
