/*
 * Tests the inspection that reports a PHPDoc @param tag which lists its variable before its type,
 * and the fix that swaps the two.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.codeStyle.PhpNonCanonicalElementsOrderInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpNonCanonicalElementsOrderInspectionTest {
  @Test
  void aParamTagWithItsVariableBeforeItsTypeIsReportedAndFlipped(@TempDir Path dir) throws Exception {
    // The first tag reads variable, type, description; the second is already type-first and must
    // not be reported.
    PhpFile file = write(dir, "<?php\n/**\n * @param $a int the a\n * @param string $b\n */\nfunction f($a, $b) {}\n");
    List<ProblemDescriptor> problems = inspect(PhpNonCanonicalElementsOrderInspection.class, file);
    // The message quotes the whole tag line, description included.
    assertEquals(List.of("Variable and its type are listed in non-canonical order: @param $a int the a"), messages(problems));
    fix(problems.get(0), "Flip variable and type");
    // The exact comparison pins the spacing after the swap: "$a int the a" becomes "int $a  the
    // a", with two spaces before the description.
    assertEquals("<?php\n/**\n * @param int $a  the a\n * @param string $b\n */\nfunction f($a, $b) {}\n", file.getText());
    assertEquals(List.of(), inspect(PhpNonCanonicalElementsOrderInspection.class, write(dir.resolve("fixed"), file.getText())));
  }
}
