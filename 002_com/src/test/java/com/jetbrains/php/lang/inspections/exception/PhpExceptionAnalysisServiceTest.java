/*
 * Tests the exception analysis service, which lists the exceptions a function can let escape along
 * with the source range where each one arises. Functions are looked up by fully qualified name in
 * the PHP index.
 */
package com.jetbrains.php.lang.inspections.exception;

import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.lang.inspections.exception.PhpExceptionAnalysisService.PhpThrownExceptionItem;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.Function;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpExceptionAnalysisServiceTest {
  /**
   * g throws, f calls g under a condition, h catches what g throws, and k calls f.
   */
  private static final String TEXT = """
    <?php
    class RuntimeException {}
    function g() { throw new RuntimeException('g'); }
    function f($a) { if ($a) { g(); } }
    function h() { try { g(); } catch (RuntimeException $e) {} }
    function k() { f(1); }
    """;

  @Test
  void theExceptionsOfAFunctionAreListedWithWhereTheyAreThrownThroughOneLevelOfCalls(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "a.php", TEXT);
    assertEquals(List.of("\\RuntimeException at throw new RuntimeException('g');"), thrown(file, "g"));
    assertEquals(List.of("\\RuntimeException at g()"), thrown(file, "f"));
    assertEquals(List.of(), thrown(file, "h"));
    // k gets nothing even though f lets RuntimeException out, so calls are followed only one level
    // deep.
    assertEquals(List.of(), thrown(file, "k"));
  }

  private static List<String> thrown(PhpFile file, String function) {
    Function scope = PhpIndex.getInstance(file.getProject()).getFunctionsByFQN("\\" + function).iterator().next();
    // Each item prints as its exception's name plus the text of its thrown range. Sorting makes
    // the check independent of the order the service returns.
    return PhpExceptionAnalysisService.getThrownExceptions(scope, null, null, false).stream()
      .map((PhpThrownExceptionItem item) -> item.getException() + " at " + item.getThrownRange().substring(file.getText())).sorted().toList();
  }
}
