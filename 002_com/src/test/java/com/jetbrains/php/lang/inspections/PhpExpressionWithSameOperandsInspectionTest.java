/*
 * Checks that the same-operands inspection reports a binary comparison or a ternary whose two
 * sides are identical.
 */
package com.jetbrains.php.lang.inspections;

import com.jetbrains.php.lang.inspections.codeSmell.PhpExpressionWithSameOperandsInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpExpressionWithSameOperandsInspectionTest {
  @Test
  void aComparisonOrTernaryOfTheSameOperandsIsReportedButNotTwoCallsOfAFunction(@TempDir Path dir) throws Exception {
    // $x == $x and the ternary choosing $x either way are reported, and $x - $y differs. rand() -
    // rand() is not reported, since two calls may return different values.
    PhpFile file = write(dir, "<?php\n$a = $x == $x;\n$b = $x - $y;\n$c = rand() - rand();\n$d = $c ? $x : $x;\n");
    assertEquals(List.of("Expression has the same operands on both sides: $x == $x", "Expression has the same operands on both sides: $c ? $x : $x"),
                 messages(inspect(PhpExpressionWithSameOperandsInspection.class, file)));
    assertEquals(List.of(), inspect(PhpExpressionWithSameOperandsInspection.class, write(dir.resolve("fixed"), "<?php\n$a = $x == $y;\n$d = $c ? $x : $y;\n")));
  }
}
