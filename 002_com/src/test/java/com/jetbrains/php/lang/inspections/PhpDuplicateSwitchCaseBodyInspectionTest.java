/*
 * Checks the inspection that finds a switch case whose body repeats an earlier case's body, and
 * the action that merges the two labels.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.probablyBug.PhpDuplicateSwitchCaseBodyInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpDuplicateSwitchCaseBodyInspectionTest {
  @Test
  void aCaseWithTheBodyOfAnEarlierOneIsReportedAndMergedIntoIt(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nswitch ($a) {\n  case 1:\n    echo 1;\n    break;\n  case 2:\n    echo 1;\n    break;\n  case 3:\n    echo 3;\n    break;\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpDuplicateSwitchCaseBodyInspection.class, file);
    assertEquals(List.of("Switch case has the same body as case 1: case 2:\n    echo 1;\n    break;"), messages(problems));
    fix(problems.get(0), "Merge with 'case 1' branch");
    // Merging moves the label case 2 in front of case 1 above the shared body and leaves a blank
    // line where case 2's body was; case 3 is untouched.
    assertEquals("<?php\nswitch ($a) {\n  case 2: case 1:\n    echo 1;\n    break;\n  \n  case 3:\n    echo 3;\n    break;\n}\n", file.getText());
    assertEquals(List.of(), inspect(PhpDuplicateSwitchCaseBodyInspection.class, write(dir.resolve("fixed"), file.getText())));
    // Here each body breaks only inside an if and otherwise falls through into the next case, so
    // the bodies, though textually equal, are not reported.
    String nested = "<?php\nswitch ($a) {\n  case 1:\n    if ($b) { break; }\n    echo 1;\n  case 2:\n    if ($b) { break; }\n    echo 1;\n}\n";
    assertEquals(List.of(), inspect(PhpDuplicateSwitchCaseBodyInspection.class, write(dir.resolve("nested"), nested)), "a case that falls through");
  }
}
