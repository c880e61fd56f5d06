/*
 * Tests the inspection that reports a use statement importing a single-segment name, which has no
 * effect outside a namespace. It checks file-level code and code inside a namespace.
 */
package com.jetbrains.php.lang.inspections;

import com.jetbrains.php.lang.inspections.probablyBug.PhpNonCompoundUseInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpNonCompoundUseInspectionTest {
  @Test
  void aUseOfAGlobalNameIsReportedButNotOneOfANamespaceOrAFunction(@TempDir Path dir) throws Exception {
    // Only use Foo is a plain global name; A\B is compound, use function f imports a function, and
    // A\{C, D} is a group use.
    PhpFile file = write(dir, "<?php\nuse Foo;\nuse A\\B;\nuse function f;\nuse A\\{C, D};\n");
    // The expected message keeps the '#ref' token as it stands, followed by the element text Foo.
    assertEquals(List.of("The use statement with non-compound name '#ref' has no effect: Foo"),
                 messages(inspect(PhpNonCompoundUseInspection.class, file)));
    // Inside namespace N the same use Foo draws no report.
    assertEquals(List.of(), inspect(PhpNonCompoundUseInspection.class, write(dir.resolve("fixed"), "<?php\nnamespace N;\nuse Foo;\n")));
  }
}
