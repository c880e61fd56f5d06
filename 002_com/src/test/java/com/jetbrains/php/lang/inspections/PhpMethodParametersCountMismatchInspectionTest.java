/*
 * Checks that the argument count inspection reports calls passing more arguments than a function
 * or constructor declares, with the message naming both counts. Cases cover a user function whose
 * body reads func_get_args, built-in functions with loose signatures, constructors of built-in
 * exception classes, and a function declared inside a declare block.
 */
package com.jetbrains.php.lang.inspections;

import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpMethodParametersCountMismatchInspectionTest {
  /**
   * area takes one parameter and never reads extras. sum also declares one but collects every
   * argument through func_get_args.
   */
  private static final String FUNCTIONS = "<?php\nfunction area($width) {}\nfunction sum($first) { return array_sum(func_get_args()); }\n";

  @Test
  void moreArgumentsThanParametersAreReportedUnlessTheFunctionReadsItsArguments(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, FUNCTIONS + "area(2, 3);\nsum(1, 2, 3);\n");
    // area(2, 3) gives 2 against 1. sum(1, 2, 3) passes three to one parameter but is not
    // reported, because it reads its arguments.
    assertEquals(List.of("Method call is provided 2 parameters, but the method signature uses 1 parameters: area(2, 3)"),
                 messages(inspect(PhpMethodParametersCountMismatchInspection.class, file)));

    file = write(dir.resolve("fixed"), FUNCTIONS + "area(2);\nsum(1, 2, 3);\n");
    // With area called with one argument, neither call remains reported.
    assertEquals(List.of(), inspect(PhpMethodParametersCountMismatchInspection.class, file));
  }

  @Test
  void callsOfPhpsOwnFunctionsWithSeveralTypesForAParameterMatchTheirSignatures(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\n$xs = ['b', 'a'];\necho implode(',', $xs), join('-', $xs), json_encode($xs);\n" +
                              "array_walk($xs, 'trim');\nassert($xs !== [], 'empty');\nusort($xs, 'strcmp');\n");
    // Each built-in call, including the join alias and assert with a message, stays within what
    // the built-in accepts, so nothing is reported.
    assertEquals(List.of(), messages(inspect(PhpMethodParametersCountMismatchInspection.class, file)));
  }

  @Test
  void phpsOwnExceptionsTakeTheirConstructorsArguments(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nfunction check($id) { if (!$id) throw new \\InvalidArgumentException('bad id'); }\n" +
                              "$e = [new \\RuntimeException('x', 3), new \\ErrorException('e', 0, E_WARNING), new \\Error('m')];\n" +
                              "$f = new \\Exception('a', 1, null, 4);\n");
    // The other constructors stay within their counts. Only Exception with four arguments exceeds
    // its three.
    assertEquals(List.of("Method call is provided 4 parameters, but the method signature uses 3 parameters: new \\Exception('a', 1, null, 4)"),
                 messages(inspect(PhpMethodParametersCountMismatchInspection.class, file)));
  }

  @Test
  void aFunctionDeclaredInADeclareBlockIsFound(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\ndeclare(ticks=1) {\n  function area($width) {}\n}\narea(2, 3);\n");
    // The declaration nested in the declare braces is still found, giving the same 2 against 1.
    assertEquals(List.of("Method call is provided 2 parameters, but the method signature uses 1 parameters: area(2, 3)"),
                 messages(inspect(PhpMethodParametersCountMismatchInspection.class, file)));
  }
}
