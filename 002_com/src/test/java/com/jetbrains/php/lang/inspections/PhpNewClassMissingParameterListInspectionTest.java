/*
 * Tests the inspection that reports new expressions without an argument list, and its fix that
 * adds empty parentheses. One problem is fixed and the text compared, and then the result is
 * inspected again.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.psr12.PhpNewClassMissingParameterListInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpNewClassMissingParameterListInspectionTest {
  @Test
  void aNewWithoutParenthesesIsReportedAndGetsThem(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\n$a = new A;\n$b = new B();\n");
    List<ProblemDescriptor> problems = inspect(PhpNewClassMissingParameterListInspection.class, file);
    // new B() already has parentheses, so only new A is reported; the message quotes the whole new
    // expression.
    assertEquals(List.of("PSR-12: Missing parameter list: new A"), messages(problems));
    fix(problems.get(0), "PSR-12: add missing parameter list");
    // The fix appends () directly after the class name and leaves the semicolon in place.
    assertEquals("<?php\n$a = new A();\n$b = new B();\n", file.getText());
    assertEquals(List.of(), inspect(PhpNewClassMissingParameterListInspection.class, write(dir.resolve("fixed"), file.getText())));
  }
}
