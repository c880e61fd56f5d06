/*
 * Tests the PSR-12 inspection that reports an else whose body is an if, written either as else if
 * or as an else block holding only an if.
 */
package com.jetbrains.php.lang.inspections;

import com.jetbrains.php.lang.inspections.psr12.PhpSeparateElseIfInspection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpSeparateElseIfInspectionTest {
  @Test
  void anElseWhoseOnlyStatementIsAnIfIsReported(@TempDir Path dir) throws Exception {
    // There are three cases: a direct else if, an else block whose only statement is an if, and an
    // else block with an if and an echo.
    String text = "<?php\nif ($a) {} else if ($b) {}\nif ($c) {} else { if ($d) {} }\nif ($e) {} else { if ($f) {} echo 1; }\n";
    // The first two are reported, each quoting from else to the end of its body. The third is not
    // reported because its block holds two statements.
    assertEquals(List.of("PSR-12: Usage of 'else if' construct: else if ($b) {}", "PSR-12: Usage of 'else if' construct: else { if ($d) {} }"),
                 messages(inspect(PhpSeparateElseIfInspection.class, write(dir, text))));
    // The single elseif keyword is not reported.
    assertEquals(List.of(), inspect(PhpSeparateElseIfInspection.class, write(dir.resolve("fixed"), "<?php\nif ($a) {} elseif ($b) {}\n")));
  }
}
