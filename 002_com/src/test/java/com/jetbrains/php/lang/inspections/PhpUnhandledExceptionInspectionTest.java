/*
 * Tests the unhandled-exception inspection on calls to g, whose doc comment and body both throw
 * InvalidArgumentException. Calls outside a catch that covers the exception are reported. The
 * try/catch, catch-clause and @throws fixes are checked against exact output, and a file with the
 * fixes applied reports nothing. A last case checks which declaration a call binds to when a use
 * function import names a function that no file declares.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.lang.inspections.probablyBug.PhpUnhandledExceptionInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpUnhandledExceptionInspectionTest {
  private static final String THROWER = "<?php\n/**\n * @throws InvalidArgumentException\n */\nfunction g() {\n  throw new InvalidArgumentException();\n}\n";

  /** The problems shown as warnings: an exception documented in a @throws tag is only hinted at. */
  private static List<ProblemDescriptor> reported(PhpFile file) {
    // Filtering on highlight type leaves the hinted problems out of every count and fix index
    // below.
    return inspect(PhpUnhandledExceptionInspection.class, file).stream()
      .filter(problem -> problem.getHighlightType() != ProblemHighlightType.INFORMATION).toList();
  }

  @Test
  void aCallOfAFunctionThatThrowsIsReportedUnlessCaughtAndTheFixesCatchOrDocumentIt(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, THROWER + "/** */\nfunction f() {\n  try {\n    g();\n  } catch (RuntimeException $e) {\n  }\n  g();\n}\n" +
                              "function h() {\n  try {\n    g();\n  } catch (LogicException $e) {\n  }\n}\n");
    List<ProblemDescriptor> problems = reported(file);
    // The first problem is g() in f's try, whose RuntimeException catch does not cover
    // InvalidArgumentException. The second is the bare g() after that try. h is not reported
    // because InvalidArgumentException extends LogicException.
    assertEquals(List.of("Unhandled InvalidArgumentException: g", "Unhandled InvalidArgumentException: g"), messages(problems));
    // Problem 1 is fixed before problem 0, and the expected text below is for that order.
    fix(problems.get(1), "Surround with try/catch");
    fix(problems.get(0), "Add catch clause");
    assertEquals(THROWER + "/** */\nfunction f() {\n  try {\n    g();\n  } catch (RuntimeException $e) {\n  } catch (InvalidArgumentException $e) {\n}\n" +
                 "  try {\ng();\n} catch (InvalidArgumentException $e) {\n}\n}\nfunction h() {\n  try {\n    g();\n  } catch (LogicException $e) {\n  }\n}\n",
                 file.getText());
    assertEquals(List.of(), reported(write(dir.resolve("fixed"), file.getText())));
  }

  @Test
  void theThrowsTagFixDocumentsTheException(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, THROWER + "/** */\nfunction f() {\n  g();\n}\n");
    fix(reported(file).get(0), "Add '@throws InvalidArgumentException' tag");
    assertEquals(THROWER + "/**\n * @throws InvalidArgumentException\n */\nfunction f() {\n  g();\n}\n", file.getText());
  }

  @Test
  void aFunctionThatAMisspeltImportNamesIsNotTheGlobalOneOfItsNameButAnUnqualifiedCallsIs(@TempDir Path dir) throws Exception {
    PhpFile site = PhpTestProject.open(dir, "site.php", "<?php\nnamespace Quarry\\Site;\nuse function Quarry\\Tool\\drill;\nuse const Quarry\\Tool\\DEPTH;\n" +
      "echo drill(7), DEPTH;\n", "global.php", "<?php\nconst DEPTH = 4;\n/** @throws LogicException */\nfunction drill(int $n): string { throw new LogicException(); }\n",
      "tools.php", "<?php\nnamespace Quarry\\Tools;\nfunction drill() {}\n", "yard.php", "<?php\nnamespace Quarry\\Yard;\necho drill(7);\n");
    // The import names Quarry\Tool, which no file declares (tools.php is Quarry\Tools). So drill
    // and DEPTH in site.php stay unresolved, and the LogicException thrown by global.php's drill
    // is not reported.
    assertEquals(List.of(), reported(site));
    for (PhpReference reference : PsiTreeUtil.findChildrenOfAnyType(site, FunctionReference.class, ConstantReference.class)) {
      // Each reference's type, made global, must print as the empty string. The reference text
      // serves as the failure message.
      assertEquals("", reference.getType().global(site.getProject()).toString(), reference.getText());
    }
    PhpFile yard = (PhpFile)PsiManager.getInstance(site.getProject()).findFile(site.getProject().getBaseDir().findChild("yard.php"));
    // In yard.php the unqualified drill has no import and no Quarry\Yard\drill, so it falls back
    // to the global function, whose @throws LogicException is reported.
    assertEquals(List.of("Unhandled LogicException: drill"), messages(reported(yard)));
  }
}
