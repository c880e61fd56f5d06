/*
 * Checks the inspection that reports @throws entries naming exceptions a function never throws,
 * and the actions that remove a whole tag or one type from a union tag.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.phpdoc.PhpDocRedundantThrowsInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpDocRedundantThrowsInspectionTest {
  @Test
  void aThrowsTagOfAnExceptionNeverThrownIsReportedAndRemoved(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\n/**\n * @throws LogicException|OutOfRangeException\n * @throws RuntimeException\n */\n" +
                              "function f() {\n  throw new LogicException();\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpDocRedundantThrowsInspection.class, file);
    // A type inside a union is flagged on its own text, while a tag with a single type is flagged
    // on the whole tag.
    assertEquals(List.of("Exception 'OutOfRangeException' is never thrown in the function: OutOfRangeException",
                         "Exception 'RuntimeException' is never thrown in the function: @throws RuntimeException"), messages(problems));
    // The later tag is removed before the union member is dropped; afterwards only @throws
    // LogicException remains.
    fix(problems.get(1), "Remove @throws tag");
    fix(problems.get(0), "Remove OutOfRangeException from the @throws tag");
    assertEquals("<?php\n/**\n * @throws LogicException\n */\nfunction f() {\n  throw new LogicException();\n}\n", file.getText());
    assertEquals(List.of(), inspect(PhpDocRedundantThrowsInspection.class, write(dir.resolve("fixed"), file.getText())));
  }

  @Test
  void aThrowsTagNamingAClassTheProjectDoesNotHaveIsReportedAsNeverThrown(@TempDir Path dir) throws Exception {
    // Nope names no class in the project, and no class Frost is declared for the import to reach,
    // so both are reported as never thrown. The thrown \LogicException and \RuntimeException pass.
    PhpFile file = write(dir, "<?php\nnamespace Orchard;\nuse Orchard\\Errors\\Frost;\n/**\n * @throws Nope\n * @throws \\LogicException\n */\n" +
                              "function open() {\n  throw new \\LogicException();\n}\n/**\n * @throws Frost|\\RuntimeException\n */\n" +
                              "function shut() {\n  throw new \\RuntimeException();\n}\n");
    assertEquals(List.of("Exception 'Nope' is never thrown in the function: @throws Nope",
                         "Exception 'Frost' is never thrown in the function: Frost"), messages(inspect(PhpDocRedundantThrowsInspection.class, file)));
  }
}
