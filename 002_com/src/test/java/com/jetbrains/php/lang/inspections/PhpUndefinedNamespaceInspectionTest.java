package com.jetbrains.php.lang.inspections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpUndefinedNamespaceInspectionTest {
  @Test
  void aNameInANamespaceThatNothingDeclaresIsReported(@TempDir Path dir) throws Exception {
    String text = "<?php\nnamespace App\\Models;\nclass User {}\nnew \\Nowhere\\User();\n";
    assertEquals(List.of("Undefined namespace '#ref': \\Nowhere\\"),
                 messages(inspect(PhpUndefinedNamespaceInspection.class, write(dir, text))));
    assertEquals(List.of(), inspect(PhpUndefinedNamespaceInspection.class, write(dir.resolve("fixed"), text.replace("Nowhere", "App\\Models"))));
  }
}
