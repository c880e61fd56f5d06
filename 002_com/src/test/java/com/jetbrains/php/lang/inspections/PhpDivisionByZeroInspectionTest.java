/*
 * Checks that the division-by-zero inspection flags a / or % whose right operand is the literal 0,
 * 0.0 or false, and stays silent for a nonzero divisor.
 */
package com.jetbrains.php.lang.inspections;

import com.jetbrains.php.lang.inspections.probablyBug.PhpDivisionByZeroInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpDivisionByZeroInspectionTest {
  @Test
  void aDivisionOrRemainderByAZeroNumberOrFalseIsReported(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\n$a = $x / 0;\n$b = $x % 0.0;\n$c = $x / 2;\n$d = $x / false;\n");
    assertEquals(List.of("Division by zero: $x / 0", "Division by zero: $x % 0.0", "Division by zero: $x / false"),
                 messages(inspect(PhpDivisionByZeroInspection.class, file)));
    // The second file holds only divisors that are not zero: 0.5 is nonzero and "0$x" is an
    // interpolated string, not a literal zero, so no problems are expected.
    assertEquals(List.of(), inspect(PhpDivisionByZeroInspection.class, write(dir.resolve("fixed"), "<?php\n$a = $x / 2;\n$b = $x % 0.5;\n$c = $x / \"0$x\";\n")));
  }
}
