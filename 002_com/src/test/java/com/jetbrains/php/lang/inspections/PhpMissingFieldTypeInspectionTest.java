/*
 * Checks that untyped properties are reported and that the fix offered depends on the type that
 * can be found. That is the initializer's type, a matching getter's return type, or no fix when
 * neither exists.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.type.PhpMissingFieldTypeInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpMissingFieldTypeInspectionTest {
  @Test
  void anUntypedPropertyIsReportedAndGivenTheInferredTypeOrItsGettersOrNoFixWithoutEither(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nclass A {\n  private $a = 1;\n  private $b;\n  private $c;\n" +
                              "  public function getB(): string { return ''; }\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpMissingFieldTypeInspection.class, file);
    assertEquals(List.of("Missing property type declaration: $a", "Missing property type declaration: $b", "Missing property type declaration: $c"),
                 messages(problems));
    assertEquals(List.of("Add 'int' as the property's type", "Add 'string' as the property's type"),
                 problems.stream().limit(2).map(p -> Arrays.stream(p.getFixes()).findFirst().orElseThrow().getName()).toList());
    // $c has neither an initializer nor a getter, so no fix is offered.
    assertEquals(0, problems.get(2).getFixes().length);
    // The fix inserts int between private and $a and leaves the other properties untyped.
    fix(problems.get(0), "Add 'int' as the property's type");
    assertEquals("<?php\nclass A {\n  private int $a = 1;\n  private $b;\n  private $c;\n" +
                 "  public function getB(): string { return ''; }\n}\n", file.getText());
  }
}
