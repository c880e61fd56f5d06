/*
 * Tests the inspection that reports a catch clause for an exception type its try block cannot
 * throw, and the fix that deletes it. The fix is checked with several catches and with a single
 * catch, where the try must be unwrapped. It is also checked when the try is the unbraced body of
 * an if or a loop.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.probablyBug.PhpRedundantCatchClauseInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpRedundantCatchClauseInspectionTest {
  @Test
  void aCatchOfAnExceptionTheTryBlockNeverThrowsIsReportedAndDeleted(@TempDir Path dir) throws Exception {
    // The try throws InvalidArgumentException, which PHP derives from LogicException, so that
    // catch and the catch-all Exception are reachable. RuntimeException is not.
    PhpFile file = write(dir, "<?php\nfunction f() {\n  try {\n    throw new InvalidArgumentException();\n  } catch (LogicException $e) {\n  } " +
                              "catch (RuntimeException $e) {\n  } catch (Exception $e) {\n  }\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpRedundantCatchClauseInspection.class, file);
    // The message names the class, and the reported element is the class name in the catch.
    assertEquals(List.of("Exception 'RuntimeException' is never thrown in the corresponding try block: RuntimeException"), messages(problems));
    fix(problems.get(0), "Delete catch clause");
    // Only the RuntimeException clause and its trailing space are removed; the other catches keep
    // their layout.
    assertEquals("<?php\nfunction f() {\n  try {\n    throw new InvalidArgumentException();\n  } catch (LogicException $e) {\n  } catch (Exception $e) {\n  }\n}\n",
                 file.getText());
    assertEquals(List.of(), inspect(PhpRedundantCatchClauseInspection.class, write(dir.resolve("fixed"), file.getText())));
  }

  @Test
  void deletingTheOnlyCatchLeavesTheTrysStatementsInItsPlace(@TempDir Path dir) throws Exception {
    // The try body throws nothing, and RuntimeException is its only catch.
    PhpFile file = write(dir, "<?php\nfunction f() {\n  try {\n    $x = 1;\n    echo $x;\n  } catch (RuntimeException $e) {\n  }\n}\n");
    fix(inspect(PhpRedundantCatchClauseInspection.class, file).get(0), "Delete catch clause");
    // With the last catch gone the try is unwrapped. Its first statement takes the try's
    // indentation, while the second keeps its original four spaces.
    assertEquals("<?php\nfunction f() {\n  $x = 1;\n    echo $x;\n}\n", file.getText());
    // The unwrapped text is also passed to the shared assertPhpAccepts helper.
    assertPhpAccepts(file);
  }

  @Test
  void deletingTheOnlyCatchOfABraceLessBodyKeepsTheBlockAsTheBody(@TempDir Path dir) throws Exception {
    // An if and a while each take a try as their body without braces. The while's try is empty,
    // and neither try throws RuntimeException.
    String text = "<?php\n$skip = true;\nif (!$skip) try {\n  echo \"one\\n\";\n  echo \"two\\n\";\n} catch (RuntimeException $e) {\n}\n" +
                  "while (false) try {\n} catch (RuntimeException $e) {\n}\necho \"end\\n\";\n";
    PhpFile file = write(dir, text);
    // Each fix runs on a fresh inspection of the edited file and takes the first remaining
    // problem.
    fix(inspect(PhpRedundantCatchClauseInspection.class, file).get(0), "Delete catch clause");
    fix(inspect(PhpRedundantCatchClauseInspection.class, file).get(0), "Delete catch clause");
    // The try's braces stay behind as a block, so if and while still govern the same statements
    // instead of capturing the next line.
    assertEquals("<?php\n$skip = true;\nif (!$skip) {\n  echo \"one\\n\";\n  echo \"two\\n\";\n}\nwhile (false) {\n}\necho \"end\\n\";\n",
                 file.getText());
    // The php helper is applied to the original and edited programs, and both must give the same
    // result.
    assertEquals(php(text), php(file.getText()));
  }
}
