/*
 * Checks that the missing PHPDoc inspection reports undocumented classes, methods and, when
 * CHECK_CONSTANT is on, define() constants. Its generate fix inserts a comment above the
 * declaration; one case shows a comment after the namespace line belonging to the class beneath
 * it.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.phpdoc.PhpMissingDocCommentInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpMissingDocCommentInspectionTest {
  @Test
  void aClassAndMethodWithoutPhpDocAreReportedAndGetOne(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nclass A {\n  public function f($a) { return $a; }\n  /** doc */\n  public function g($a) { return $a; }\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpMissingDocCommentInspection.class, file);
    assertEquals(List.of("Missing PHPDoc comment: A", "Missing PHPDoc comment: f"), messages(problems));
    // problems.get(1) is f, since A is listed first. The generated block is not indented to match
    // the method's two spaces.
    fix(problems.get(1), "Generate PHPDoc Comment");
    assertEquals("<?php\nclass A {\n  /**\n * @param mixed $a\n * @return mixed\n */\n  public function f($a) { return $a; }\n" +
                 "  /** doc */\n  public function g($a) { return $a; }\n}\n", file.getText());
    // A is still undocumented, so it alone is reported on the fixed copy.
    assertEquals(List.of("Missing PHPDoc comment: A"), messages(inspect(PhpMissingDocCommentInspection.class, write(dir.resolve("fixed"), file.getText()))));
  }

  @Test
  void aDocCommentRightAfterTheNamespaceLineIsTheFirstClasss(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nnamespace App;\n/** A shelf. */\nclass Rack {}\nclass Bin {}\n");
    // The doc comment after the namespace line belongs to Rack, so only Bin is reported.
    assertEquals(List.of("Missing PHPDoc comment: Bin"), messages(inspect(PhpMissingDocCommentInspection.class, file)));
  }

  @Test
  void anUndocumentedDefineIsReportedWhenConstantsAreCheckedAndGetsOneBeforeItsStatement(@TempDir Path dir) throws Exception {
    // registered answers the registered instance itself, so the flag set here reaches inspect. The
    // finally block turns it back off for other tests.
    PhpMissingDocCommentInspection inspection = registered(PhpMissingDocCommentInspection.class);
    inspection.CHECK_CONSTANT = true;
    try {
      PhpFile file = write(dir, "<?php\ndefine('SITE_NAME', 'quarry');\n");
      List<ProblemDescriptor> problems = inspect(PhpMissingDocCommentInspection.class, file);
      assertEquals(List.of("Missing PHPDoc comment: 'SITE_NAME'"), messages(problems));
      fix(problems.get(0), "Generate PHPDoc Comment");
      // For a constant the generated comment has no tags and goes before the define statement.
      assertEquals("<?php\n/**\n */\ndefine('SITE_NAME', 'quarry');\n", file.getText());
      assertEquals(List.of(), inspect(PhpMissingDocCommentInspection.class, write(dir.resolve("fixed"), file.getText())));
    }
    finally {
      inspection.CHECK_CONSTANT = false;
    }
  }
}
