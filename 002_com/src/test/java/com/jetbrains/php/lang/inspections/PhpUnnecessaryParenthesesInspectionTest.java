/*
 * Tests which parentheses the inspection calls needless, and that removing them gives the same
 * expression without them.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.codeStyle.PhpUnnecessaryParenthesesInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpUnnecessaryParenthesesInspectionTest {
  @Test
  void parenthesesThatPrecedenceMakesNeedlessAreReportedAndRemoved(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\n$a = ($b * $c) + $d;\n$e = ($b + $c) * $d;\n$f = $x - ($y - $z);\n$g = ($x - $y) - $z;\n" +
                              "$h = !($a && $b);\n$i = ($a ? 1 : 2) ? 3 : 4;\n$k = (new A())->b();\n$l = ($m)->n();\n");
    List<ProblemDescriptor> problems = inspect(PhpUnnecessaryParenthesesInspection.class, file);
    // Only three of the eight groups are reported: * binds tighter than +, - is left-associative,
    // and a bare variable needs no grouping. The other five are not reported, including those
    // around new and the nested ternary.
    assertEquals(List.of("Parentheses are unnecessary: ($b * $c)", "Parentheses are unnecessary: ($x - $y)",
                         "Parentheses are unnecessary: ($m)"), messages(problems));
    fix(problems.get(0), "Remove unnecessary parentheses");
    // Only 27 characters are compared: 6 for the opening line, 19 for the fixed first statement
    // and 2 for the start of the next one.
    assertEquals("<?php\n$a = $b * $c + $d;\n$e", file.getText().substring(0, 27));
  }
}
