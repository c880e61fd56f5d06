package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.classes.PhpHierarchyChecksInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpHierarchyChecksInspectionTest {
  private static final String SHAPE = "<?php\nabstract class Shape {\n  abstract function area($scale);\n}\n";

  @Test
  void anAbstractMethodLeftUnimplementedIsReportedAndItsStubAdded(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, SHAPE + "class Square extends Shape {\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpHierarchyChecksInspection.class, file);
    assertEquals(List.of("Class must be declared abstract or implement method 'area': class Square extends Shape {\n}"), messages(problems));
    fix(problems.get(0), "Add method stubs");
    assertEquals(SHAPE + "class Square extends Shape {\nfunction area($scale){\n // TODO: Implement area() method.\n}}\n", file.getText());
    assertEquals(List.of(), inspect(PhpHierarchyChecksInspection.class, file));
  }

  @Test
  void theClassLeavingAnAbstractMethodUnimplementedIsMadeAbstract(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, SHAPE + "class Square extends Shape {\n}\n");
    fix(inspect(PhpHierarchyChecksInspection.class, file).get(0), "Make Square abstract");
    assertEquals(SHAPE + "abstract class Square extends Shape {\n}\n", file.getText());
    assertEquals(List.of(), inspect(PhpHierarchyChecksInspection.class, file));
  }

  @Test
  void anOverrideThatDropsAParameterOrTurnsStaticIsReported(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, SHAPE + "class Square extends Shape {\n  static function area() {}\n}\n");
    assertEquals(List.of("Cannot make non-static method Shape->area($scale) static: static function area() {}",
                         "Declaration must be compatible with Shape->area($scale): static function area() {}"),
                 messages(inspect(PhpHierarchyChecksInspection.class, file)));
  }
}
