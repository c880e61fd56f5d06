/*
 * Checks that calling an instance method with :: from outside its class is reported while a static
 * method called that way is not. The 'Make call dynamic' action then rewrites the call on a new
 * object.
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

class PhpDynamicAsStaticMethodCallInspectionTest {
  @Test
  void anInstanceMethodCalledStaticallyFromOutsideIsReportedAndCalledOnANewObject(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nclass Greeter {\n  function hello() {}\n  static function make() {}\n}\nGreeter::hello();\nGreeter::make();\n");
    List<ProblemDescriptor> problems = inspect(PhpDynamicAsStaticMethodCallInspection.class, file);
    assertEquals(List.of("Non-static method should not be called statically: hello"), messages(problems));
    fix(problems.get(0), "Make call dynamic");
    // The rewritten call reads (new Greeter)->hello(); the make() call stays static, and
    // inspecting again finds nothing.
    assertEquals("<?php\nclass Greeter {\n  function hello() {}\n  static function make() {}\n}\n(new Greeter)->hello();\nGreeter::make();\n", file.getText());
    assertEquals(List.of(), inspect(PhpDynamicAsStaticMethodCallInspection.class, file));
  }
}
