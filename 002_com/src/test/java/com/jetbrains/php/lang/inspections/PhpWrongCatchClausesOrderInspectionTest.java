/*
 * Tests the catch-order inspection on two cases. In the first, a catch of a subclass placed after
 * a catch of its superclass is fixed by moving it ahead. In the second, a type caught a second
 * time in a multi-catch is fixed by deleting it from the list. The expected texts pin the exact
 * whitespace each fix leaves.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.controlFlow.PhpWrongCatchClausesOrderInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpWrongCatchClausesOrderInspectionTest {
  @Test
  void aCatchOfASubclassAfterOneOfItsSuperclassIsReportedAndMovedBeforeIt(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\ntry {\n  f();\n} catch (Exception $e) {\n  echo 1;\n} catch (InvalidArgumentException $e) {\n  echo 2;\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpWrongCatchClausesOrderInspection.class, file);
    // InvalidArgumentException extends Exception, so the second catch could never run.
    assertEquals(List.of("Exception 'InvalidArgumentException' is already caught by the catch of 'Exception': InvalidArgumentException"), messages(problems));
    fix(problems.get(0), "Move before the catch of Exception");
    // The moved clause loses the space before catch, and a space is left where it used to be.
    // Re-inspecting the text in a new file shows that the new order is accepted.
    assertEquals("<?php\ntry {\n  f();\n} catch (InvalidArgumentException $e) {\n  echo 2;\n}catch (Exception $e) {\n  echo 1;\n} \n", file.getText());
    assertEquals(List.of(), inspect(PhpWrongCatchClausesOrderInspection.class, write(dir.resolve("fixed"), file.getText())));
  }

  @Test
  void aSecondCatchOfTheSameExceptionIsReportedAndDeleted(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\ntry {\n  f();\n} catch (LogicException $e) {\n} catch (RuntimeException | LogicException $e) {\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpWrongCatchClausesOrderInspection.class, file);
    assertEquals(List.of("Exception 'LogicException' is already caught: LogicException"), messages(problems));
    fix(problems.get(0), "Delete exception from the catch clause");
    // Deleting LogicException leaves RuntimeException followed by two spaces before $e.
    assertEquals("<?php\ntry {\n  f();\n} catch (LogicException $e) {\n} catch (RuntimeException  $e) {\n}\n", file.getText());
  }
}
