/*
 * Checks the inspection that reports a function's PHPDoc lacking @throws tags for exceptions the
 * function throws, and the two actions that add them. Expected messages show the whole doc block
 * after the description. After an action the full file text is compared and the result is
 * inspected again for silence.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.phpdoc.PhpDocMissingThrowsInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpDocMissingThrowsInspectionTest {
  @Test
  void aPhpDocWithoutTheThrowsTagOfAThrownExceptionIsReportedAndTheTagAdded(@TempDir Path dir) throws Exception {
    // The LogicException is thrown inside a try whose catch takes Exception, so only the
    // InvalidArgumentException thrown outside it escapes, and the action named after it adds just
    // that tag.
    PhpFile file = write(dir, "<?php\n/**\n * @return void\n */\nfunction f() {\n  try {\n    throw new LogicException();\n  } catch (Exception $e) {\n  }\n" +
                              "  throw new InvalidArgumentException();\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpDocMissingThrowsInspection.class, file);
    assertEquals("PHPDoc misses @throws tags of exceptions the function throws: /**\n * @return void\n */", messages(problems).get(0));
    fix(problems.get(0), "Add '@throws InvalidArgumentException' tag");
    // The new tag goes after the existing @return line, just before the closing of the block.
    assertEquals("<?php\n/**\n * @return void\n * @throws InvalidArgumentException\n */\nfunction f() {\n  try {\n    throw new LogicException();\n" +
                 "  } catch (Exception $e) {\n  }\n  throw new InvalidArgumentException();\n}\n", file.getText());
    assertEquals(List.of(), inspect(PhpDocMissingThrowsInspection.class, write(dir.resolve("fixed"), file.getText())));
    // a tag that names no type documents none
    assertEquals(List.of("PHPDoc misses @throws tags of exceptions the function throws: /**\n * @throws\n */"), messages(inspect(
      PhpDocMissingThrowsInspection.class, write(dir.resolve("empty"), "<?php\n/**\n * @throws\n */\nfunction g() {\n  throw new LogicException();\n}\n"))));
  }

  @Test
  void theUpdateFixAddsATagForEachOfSeveralThrownExceptions(@TempDir Path dir) throws Exception {
    // With two escaping exceptions, 'Update PHPDoc comment' appends one @throws per exception, in
    // the order they are thrown, after the @param line.
    PhpFile file = write(dir, "<?php\n/**\n * Checks.\n * @param int $a\n */\nfunction f($a) {\n  if ($a) throw new LogicException();\n  throw new RuntimeException();\n}\n");
    fix(inspect(PhpDocMissingThrowsInspection.class, file).get(0), "Update PHPDoc comment");
    assertEquals("<?php\n/**\n * Checks.\n * @param int $a\n * @throws LogicException\n * @throws RuntimeException\n */\n" +
                 "function f($a) {\n  if ($a) throw new LogicException();\n  throw new RuntimeException();\n}\n", file.getText());
  }

  @Test
  void theTagAddedInANamespaceNamesTheExceptionAsTheCodeDoes(@TempDir Path dir) throws Exception {
    // Frost is declared in one namespace and thrown by its fully qualified name from another. The
    // action is labelled with the short name, yet the tag it writes uses \Orchard\Errors\Frost as
    // the throw does; no use statement brings Frost into Orchard\Gates.
    String text = "<?php\nnamespace Orchard\\Errors;\nclass Frost extends \\Exception {}\nnamespace Orchard\\Gates;\n/**\n * @param bool $gate\n";
    String function = " */\nfunction open($gate) {\n  throw new \\Orchard\\Errors\\Frost();\n}\n";
    PhpFile file = write(dir, text + function);
    fix(inspect(PhpDocMissingThrowsInspection.class, file).get(0), "Add '@throws Frost' tag");
    assertEquals(text + " * @throws \\Orchard\\Errors\\Frost\n" + function, file.getText());
    assertEquals(List.of(), inspect(PhpDocMissingThrowsInspection.class, file));
  }
}
