/*
 * Checks that a class implementing only Traversable is reported, that the "Replace with Iterator"
 * quick fix rewrites its implements clause, and that the changed file is then no longer reported.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpClassImplementsSolelyTraversableInspectionTest {
  @Test
  void traversableAloneIsReportedAndReplacedByIterator(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nclass Items implements \\Traversable {}\n");
    List<ProblemDescriptor> problems = inspect(PhpClassImplementsSolelyTraversableInspection.class, file);
    // The message ends with the reported text, here the fully qualified \Traversable.
    assertEquals(List.of("Class 'Items' implements Traversable directly: implement Iterator or IteratorAggregate instead: \\Traversable"), messages(problems));
    fix(problems.get(0), "Replace with Iterator");
    // The quick fix writes Iterator without the leading backslash.
    assertEquals("<?php\nclass Items implements Iterator {}\n", file.getText());
    assertEquals(List.of(), inspect(PhpClassImplementsSolelyTraversableInspection.class, file));
  }
}
