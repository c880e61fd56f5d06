/*
 * Tests that foreach over a string is reported with the value's type and that the same loop over a
 * one-element array is not. Each case is written to its own directory.
 */
package com.jetbrains.php.lang.inspections;

import com.jetbrains.php.lang.inspections.type.PhpWrongForeachArgumentTypeInspection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpWrongForeachArgumentTypeInspectionTest {
  @Test
  void aForeachOverAScalarIsReported(@TempDir Path dir) throws Exception {
    assertEquals(List.of("foreach over a value of type string, which isn't iterable: $s"),
                 messages(inspect(PhpWrongForeachArgumentTypeInspection.class, write(dir.resolve("a"), "<?php\n$s = 'abc';\nforeach ($s as $c) {}\n"))));
    assertEquals(List.of(), inspect(PhpWrongForeachArgumentTypeInspection.class, write(dir.resolve("b"), "<?php\n$s = ['abc'];\nforeach ($s as $c) {}\n")));
  }
}
