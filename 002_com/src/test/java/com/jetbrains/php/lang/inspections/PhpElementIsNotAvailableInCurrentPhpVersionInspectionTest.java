/*
 * Checks the inspection that reports a function or constant whose @since or @removed doc tag rules
 * it out at the project's PHP language level, and the action that raises that level. Each case
 * sets the level through the project configuration before inspecting.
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

class PhpElementIsNotAvailableInCurrentPhpVersionInspectionTest {
  @Test
  void aFunctionSinceALaterVersionIsReportedUntilTheProjectSwitchesToIt(@TempDir Path dir) throws Exception {
    // At level 7.1, newer() marked @since 7.4 is too new, while gone() marked @removed 7.2 is
    // still present.
    PhpFile file = write(dir, "<?php\n/** @since 7.4 */\nfunction newer() {}\n/** @removed 7.2 */\nfunction gone() {}\nnewer();\ngone();\n");
    PhpProjectConfigurationFacade configuration = PhpProjectConfigurationFacade.getInstance(file.getProject());
    configuration.setLanguageLevel(PhpLanguageLevel.PHP710);
    List<ProblemDescriptor> problems = inspect(PhpElementIsNotAvailableInCurrentPhpVersionInspection.class, file);
    assertEquals(List.of("'newer' is available starting with PHP 7.4: newer()"), messages(problems));
    fix(problems.get(0), "Switch to PHP 7.4 language level");
    // The action changes the project configuration rather than the file, so the level reads 7.4
    // afterwards.
    assertEquals(PhpLanguageLevel.PHP740, configuration.getLanguageLevel());
    // At 7.4 newer() is allowed, but gone(), removed in 7.2, now falls on the other side and is
    // reported.
    assertEquals(List.of("'gone' was removed in PHP 7.2: gone()"), messages(inspect(PhpElementIsNotAvailableInCurrentPhpVersionInspection.class, file)));
  }

  @Test
  void aConstDeclaredConstantSinceALaterVersionIsReported(@TempDir Path dir) throws Exception {
    // A constant from a const statement carries its @since tag the same way a function does, and
    // its use in echo is flagged.
    PhpFile file = write(dir, "<?php\n/** @since 7.4 */\nconst LIGHT_KM = 299792;\necho LIGHT_KM;\n");
    PhpProjectConfigurationFacade.getInstance(file.getProject()).setLanguageLevel(PhpLanguageLevel.PHP710);
    assertEquals(List.of("'LIGHT_KM' is available starting with PHP 7.4: LIGHT_KM"),
                 messages(inspect(PhpElementIsNotAvailableInCurrentPhpVersionInspection.class, file)));
  }
}
