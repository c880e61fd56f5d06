/*
 * Checks that a goto label inside a loop or switch is reported when a goto from outside jumps to
 * it.
 */
package com.jetbrains.php.lang.inspections;

import com.jetbrains.php.lang.inspections.controlFlow.PhpGotoIntoLoopInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpGotoIntoLoopInspectionTest {
  @Test
  void aLabelInALoopThatAGotoOutsideItJumpsToIsReported(@TempDir Path dir) throws Exception {
    // goto a jumps from outside into the while body, while goto b leaves the loop, so only the
    // label a: is flagged.
    String text = "<?php\ngoto a;\nwhile (true) {\n  a:\n  echo 1;\n  goto b;\n}\nb:\necho 2;\n";
    assertEquals(List.of("'goto' labels inside loops or switch statements are not allowed: a:"),
                 messages(inspect(PhpGotoIntoLoopInspection.class, write(dir, text))));
    // Dropping the outer goto a leaves no jump into the loop, and nothing is reported.
    assertEquals(List.of(), inspect(PhpGotoIntoLoopInspection.class, write(dir.resolve("fixed"), text.replace("goto a;\n", ""))));

    String intoSwitch = "<?php\ngoto c;\nswitch ($x) {\n  case 1:\n    c:\n    echo 1;\n    break;\n}\n";
    // A label inside a switch case is treated like one inside a loop.
    assertEquals(List.of("'goto' labels inside loops or switch statements are not allowed: c:"),
                 messages(inspect(PhpGotoIntoLoopInspection.class, write(dir.resolve("switch"), intoSwitch))));
  }
}
