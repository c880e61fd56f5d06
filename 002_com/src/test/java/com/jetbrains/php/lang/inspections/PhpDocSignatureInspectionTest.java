/*
 * Checks the inspection that compares a function's @param and @return tags with its signature, and
 * the two actions that bring either the doc block or the signature in line with the other.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.phpdoc.PhpDocSignatureInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpDocSignatureInspectionTest {
  /**
   * The shared source differs in every way the inspection reports: $a is string in the doc but int
   * in code, $b has no tag, $c exists only in the doc, and the return types disagree.
   */
  private static final String TEXT = "<?php\n/**\n * @param string $a\n * @param int $c\n * @return int\n */\nfunction f(int $a, $b): string {\n  return '';\n}\n";

  @Test
  void aPhpDocThatDiffersFromTheSignatureIsReportedAndEitherSideUpdatedFromTheOther(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir.resolve("a"), TEXT);
    List<ProblemDescriptor> problems = inspect(PhpDocSignatureInspection.class, file);
    assertEquals(List.of("Argument type does not match the declared: @param string $a", "Argument PHPDoc missing: $b",
                         "PHPDoc for non-existing argument: @param int $c", "Return type does not match the declared: @return int"),
                 messages(problems));
    // Updating the doc takes every type from the signature, writing mixed for the untyped $b and
    // dropping the $c tag.
    fix(problems.get(0), "Update PHPDoc comment");
    assertEquals("<?php\n/**\n * @param int $a\n * @param mixed $b\n * @return string\n */\nfunction f(int $a, $b): string {\n  return '';\n}\n",
                 file.getText());
    assertEquals(List.of(), inspect(PhpDocSignatureInspection.class, write(dir.resolve("fixed"), file.getText())));

    PhpFile other = write(dir.resolve("b"), TEXT);
    // On a fresh copy, updating the signature goes the other way: $a becomes string, $b is
    // replaced by $c typed int, and the return type becomes int.
    fix(inspect(PhpDocSignatureInspection.class, other).get(1), "Update signature from PHPDoc");
    assertEquals("<?php\n/**\n * @param string $a\n * @param int $c\n * @return int\n */\nfunction f(string $a, int $c): int {\n  return '';\n}\n",
                 other.getText());

    // string|null matches ?string, but int does not match ?string.
    String nullable = "<?php\n/**\n * @param string|null $a\n * @param int $b\n */\nfunction g(?string $a, ?string $b) {}\n";
    assertEquals(List.of("Argument type does not match the declared: @param int $b"),
                 messages(inspect(PhpDocSignatureInspection.class, write(dir.resolve("c"), nullable))));
  }
}
