package com.jetbrains.php.lang.inspections;

import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpDeprecationInspectionTest {
  @Test
  void aCallOfADeprecatedFunctionIsReportedAndOneOfAnotherIsNot(@TempDir Path dir) throws Exception {
    String text = "<?php\n/** @deprecated 7.0 use fresh() */\nfunction old() {}\nfunction fresh() {}\nold();\n";
    PhpFile file = write(dir, text);
    assertEquals(List.of("Function '#ref' is deprecated: old()"), messages(inspect(PhpDeprecationInspection.class, file)));
    assertEquals(List.of(), inspect(PhpDeprecationInspection.class, write(dir.resolve("fresh"), text.replace("old();", "fresh();"))));
    assertEquals(List.of(), inspect(PhpDeprecationInspection.class, write(dir.resolve("later"), text.replace("@deprecated 7.0", "@deprecated 8.1"))));
  }
}
