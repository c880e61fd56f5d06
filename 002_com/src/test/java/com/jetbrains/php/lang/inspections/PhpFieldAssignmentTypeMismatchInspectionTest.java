/*
 * Checks the inspection that reports assigning a value of another type to a typed property.
 */
package com.jetbrains.php.lang.inspections;

import com.jetbrains.php.lang.inspections.type.PhpFieldAssignmentTypeMismatchInspection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpFieldAssignmentTypeMismatchInspectionTest {
  @Test
  void aValueOfAnotherTypeOrNullAssignedToATypedPropertyIsReported(@TempDir Path dir) throws Exception {
    // Both a string and null are reported against int, because int without ? does not admit null;
    // the message writes each type with a leading backslash.
    assertEquals(List.of("Value of type \\string is assigned to a property of type \\int: $this->a = 'x'",
                         "Value of type \\null is assigned to a property of type \\int: $this->a = null"),
                 messages(inspect(PhpFieldAssignmentTypeMismatchInspection.class, write(dir.resolve("a"),
                   "<?php\nclass A {\n  public int $a;\n  function f() {\n    $this->a = 'x';\n    $this->a = null;\n  }\n}\n"))));
    // An int assigned to int and null assigned to ?int raise nothing.
    assertEquals(List.of(), inspect(PhpFieldAssignmentTypeMismatchInspection.class, write(dir.resolve("b"),
      "<?php\nclass A {\n  public int $a;\n  public ?int $b;\n  function f() {\n    $this->a = 1;\n    $this->b = null;\n  }\n}\n")));
  }
}
