/*
 * Checks that the PSR-0 path inspection reports a namespace or class name that disagrees with the
 * folders and file name under the source folder. It stays quiet when they agree or when the file
 * lies outside any source folder.
 */
package com.jetbrains.php.lang.inspections;

import com.jetbrains.php.lang.inspections.psr0.PhpIllegalPsrClassPathInspection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpIllegalPsrClassPathInspectionTest {
  @Test
  void aNamespaceOrClassThatDoesntMatchItsPathUnderTheSourceFolderIsReported(@TempDir Path dir) throws Exception {
    // writeInSource always puts the file at src/App/Models/User.php. So App\Model misses the last
    // folder, and Usr misses the file name.
    String wrongNamespace = "<?php\nnamespace App\\Model;\nclass User {}\n";
    assertEquals(List.of("Namespace doesn't match the directory as PSR-0 asks: Model"),
                 messages(inspect(PhpIllegalPsrClassPathInspection.class, writeInSource(dir.resolve("a"), wrongNamespace))));
    assertEquals(List.of("Class name doesn't match the file name as PSR-0 asks: Usr"),
                 messages(inspect(PhpIllegalPsrClassPathInspection.class, writeInSource(dir.resolve("b"), "<?php\nnamespace App\\Models;\nclass Usr {}\n"))));
    assertEquals(List.of(), inspect(PhpIllegalPsrClassPathInspection.class, writeInSource(dir.resolve("c"), "<?php\nnamespace App\\Models;\nclass User {}\n")));
    // The same wrong namespace written by write has no source folder, so nothing is reported.
    assertEquals(List.of(), inspect(PhpIllegalPsrClassPathInspection.class, write(dir.resolve("d"), wrongNamespace)));
  }
}
