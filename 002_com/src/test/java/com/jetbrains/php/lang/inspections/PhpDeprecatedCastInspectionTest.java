/*
 * Checks that the deprecated-cast inspection follows the project's language level. (unset) is
 * reported from 7.2 and ( real ) from 7.4, and neither is reported at 7.1. The (float) quick fix
 * replaces the real cast. The level is set on the project configuration before each inspection
 * run.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpDeprecatedCastInspectionTest {
  @Test
  void aRealCastIsReportedWhereTheProjectLevelHasItDeprecatedAndBecomesAFloatCast(@TempDir Path dir) throws Exception {
    // The spaces inside ( real ) show that the cast is recognised with inner whitespace and
    // reported with it.
    PhpFile file = write(dir, "<?php\n$a = ( real ) $b;\n$c = (unset) $b;\n");
    PhpProjectConfigurationFacade configuration = PhpProjectConfigurationFacade.getInstance(file.getProject());
    configuration.setLanguageLevel(PhpLanguageLevel.PHP720);
    assertEquals(List.of("The (unset) cast is deprecated since PHP 7.2: (unset)"), messages(inspect(PhpDeprecatedCastInspection.class, file)));

    configuration.setLanguageLevel(PhpLanguageLevel.PHP740);
    List<ProblemDescriptor> problems = inspect(PhpDeprecatedCastInspection.class, file);
    assertEquals(List.of("The ( real ) cast is deprecated since PHP 7.4: ( real )", "The (unset) cast is deprecated since PHP 7.2: (unset)"),
                 messages(problems));
    // The quick fix also drops the space between the cast and $b.
    fix(problems.get(0), "Replace with (float) cast");
    assertEquals("<?php\n$a = (float)$b;\n$c = (unset) $b;\n", file.getText());
    // Only the (unset) problem is left.
    assertEquals(1, inspect(PhpDeprecatedCastInspection.class, file).size());

    configuration.setLanguageLevel(PhpLanguageLevel.PHP710);
    assertEquals(List.of(), inspect(PhpDeprecatedCastInspection.class, file));
  }
}
