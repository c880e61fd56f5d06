/*
 * Checks the PSR-12 inspection on a group use whose entry nests more than two levels, and its
 * quick fix that moves that entry into a separate use statement.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.psr12.PhpCompoundNamespaceDepthInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpCompoundNamespaceDepthInspectionTest {
  @Test
  void aGroupUseOfANameDeeperThanTwoLevelsIsReportedAndExtracted(@TempDir Path dir) throws Exception {
    // Of the entries under A only C\D\E has three parts, while B and F have one each.
    PhpFile file = write(dir, "<?php\nuse A\\{B, C\\D\\E, F};\n");
    List<ProblemDescriptor> problems = inspect(PhpCompoundNamespaceDepthInspection.class, file);
    assertEquals(List.of("PSR-12: Compound namespace with the depth of more than two levels: C\\D\\E"), messages(problems));
    fix(problems.get(0), "PSR-12: extract namespace");
    // The extracted import, aliased to its last part E, is written directly before the remaining
    // group with no line break between.
    assertEquals("<?php\nuse A\\C\\D\\E as E;use A\\{B, F};\n", file.getText());
    // The changed text is inspected again from a new file, where nothing is reported.
    assertEquals(List.of(), inspect(PhpCompoundNamespaceDepthInspection.class, write(dir.resolve("fixed"), file.getText())));
  }
}
