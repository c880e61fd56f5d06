/*
 * Tests the PSR-0 inspection that reports each extra class in a file holding more than one class
 * declaration. It writes the files through writeInSource.
 */
package com.jetbrains.php.lang.inspections;

import com.jetbrains.php.lang.inspections.psr0.PhpMultipleClassesDeclarationsInOneFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpMultipleClassesDeclarationsInOneFileTest {
  @Test
  void theClassesBesideTheOneNamedLikeTheFileAreReported(@TempDir Path dir) throws Exception {
    // With User and B declared under App\Models, only B is named in the message.
    assertEquals(List.of("More than one class in the file: B"),
                 messages(inspect(PhpMultipleClassesDeclarationsInOneFile.class, writeInSource(dir.resolve("a"), "<?php\nnamespace App\\Models;\nclass User {}\nclass B {}\n"))));
    // The same file holding User alone gives an empty list.
    assertEquals(List.of(), inspect(PhpMultipleClassesDeclarationsInOneFile.class, writeInSource(dir.resolve("b"), "<?php\nnamespace App\\Models;\nclass User {}\n")));
  }
}
