/*
 * Tests the inspection that reports short <? opening tags and its fix that rewrites every one of
 * them as <?php in a single application.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.codeStyle.PhpShortOpenTagInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpShortOpenTagInspectionTest {
  @Test
  void eachShortOpeningTagIsReportedAndTheFixReplacesThemAll(@TempDir Path dir) throws Exception {
    // The file has two short tags and one full <?php tag between them.
    PhpFile file = write(dir, "<? echo 1; ?>\n<?php echo 2; ?>\n<? echo 3;\n");
    List<ProblemDescriptor> problems = inspect(PhpShortOpenTagInspection.class, file);
    // One problem is raised per short tag, and the full tag draws none.
    assertEquals(List.of("Short opening tag usage: <?", "Short opening tag usage: <?"), messages(problems));
    // The fix is taken from the second problem, yet it also rewrites the first tag, since it
    // replaces all occurrences.
    fix(problems.get(1), "Replace all occurrences with '<?php'");
    // Each <? gains php and the following space is kept, while the existing <?php is unchanged.
    assertEquals("<?php echo 1; ?>\n<?php echo 2; ?>\n<?php echo 3;\n", file.getText());
    assertEquals(List.of(), inspect(PhpShortOpenTagInspection.class, write(dir.resolve("fixed"), file.getText())));
  }
}
