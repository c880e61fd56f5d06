/*
 * Tests the inspection that reports an optional parameter placed before a required one, in both
 * free functions and class methods.
 */
package com.jetbrains.php.lang.inspections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpOptionalBeforeRequiredParametersInspectionTest {
  @Test
  void anOptionalParameterBeforeARequiredOneIsReportedInFunctionsAndMethods(@TempDir Path dir) throws Exception {
    // In each signature, the parameter with a default comes before a parameter without one, so $a
    // = 1 and $x = null are reported, in source order. The variadic ...$rest is not treated as a
    // required parameter that would raise another report.
    assertEquals(List.of("Optional parameter is provided before a required one: $a = 1", "Optional parameter is provided before a required one: $x = null"),
                 messages(inspect(PhpOptionalBeforeRequiredParametersInspection.class,
                                  write(dir, "<?php\nfunction f($a = 1, $b, ...$rest) {}\nclass C { function m($x = null, $y) {} }\n"))));
    // Moving the required $b first, with the variadic still last, clears the report.
    assertEquals(List.of(), inspect(PhpOptionalBeforeRequiredParametersInspection.class,
                                    write(dir.resolve("fixed"), "<?php\nfunction f($b, $a = 1, ...$rest) {}\n")));
  }
}
