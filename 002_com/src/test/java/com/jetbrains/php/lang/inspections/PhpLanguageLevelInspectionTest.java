/*
 * Checks that the language level inspection reports syntax newer than the project's configured PHP
 * level, naming the level each feature needs. It goes quiet once the level is raised or the
 * feature is rewritten. Tests switch the level through the configuration facade between
 * inspections of one file, and one test also reads the settings usage collector's metrics
 * afterwards. Further cases cover class constant visibility, short list destructuring,
 * exponentiation next to bitwise compound assignments and @, and indented heredoc closing labels.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.FeatureUsageData;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.statistics.PhpSettingsUsageCollector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import static com.intellij.internal.statistic.beans.MetricEventFactoryKt.newMetric;
import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PhpLanguageLevelInspectionTest {
  @Test
  void aFeatureOfALaterLevelIsReportedWithFixesThatSwitchTheLevelOrDropIt(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\n$a = 1_000;\n$b = $c ?? [];\n");
    PhpProjectConfigurationFacade configuration = PhpProjectConfigurationFacade.getInstance(file.getProject());
    // At 7.3 only the 1_000 separator is too new. ?? and [] are older, so exactly one problem
    // comes back.
    configuration.setLanguageLevel(PhpLanguageLevel.PHP730);
    List<ProblemDescriptor> problems = inspect(PhpLanguageLevelInspection.class, file);
    assertEquals(List.of("Numeric literal separators is available since PHP 7.4: 1_000"), messages(problems));
    // The removal fix rewrites the literal to 1000 in place and leaves the rest of the text
    // unchanged.
    fix(problems.get(0), "Remove numeric literal separators");
    assertEquals("<?php\n$a = 1000;\n$b = $c ?? [];\n", file.getText());
    assertEquals(List.of(), inspect(PhpLanguageLevelInspection.class, file));

    // Dropping to 5.3 exposes two older features, reported in text order: the ?? before the []
    // that follows it.
    configuration.setLanguageLevel(PhpLanguageLevel.PHP530);
    problems = inspect(PhpLanguageLevelInspection.class, file);
    assertEquals(List.of("Null coalescing operator is available since PHP 7.0: ??", "Short array syntax is available since PHP 5.4: []"), messages(problems));
    // The switch fix raises the level to 7.0, the one ?? needs. That level also covers short
    // arrays from 5.4, so the file then yields nothing.
    fix(problems.get(0), "Switch to PHP 7.0 language level");
    assertEquals(PhpLanguageLevel.PHP700, configuration.getLanguageLevel());
    assertEquals(List.of(), inspect(PhpLanguageLevelInspection.class, file));

    // the features met are reported by the usage collector, the supported ones too
    Set<MetricEvent> metrics = ExtensionPointName.<ProjectUsagesCollector>create("com.intellij.statistics.projectUsagesCollector")
      .findExtensionOrFail(PhpSettingsUsageCollector.class).getMetrics(file.getProject());
    // The metric is matched by its event id and by the feature name in its data. The whole set is
    // printed on failure.
    assertTrue(metrics.contains(newMetric("php.feature.usage", new FeatureUsageData().addData("name", "COALESCE_OPERATOR"))), metrics.toString());
  }

  @Test
  void onlyAClassConstantWithAVisibilityNeedsPhp71(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nclass A {\n  const X = 1;\n  private const Y = 2;\n}\n");
    PhpProjectConfigurationFacade.getInstance(file.getProject()).setLanguageLevel(PhpLanguageLevel.PHP700);
    // Only the private constant is reported; X, which has no modifier, passes at 7.0.
    assertEquals(List.of("Class constant visibility is available since PHP 7.1: private"), messages(inspect(PhpLanguageLevelInspection.class, file)));
  }

  @Test
  void aShortListNeedsPhp71(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\n$pair = [1, 2];\n[$a, $b] = $pair;\nlist($c, $d) = $pair;\n");
    PhpProjectConfigurationFacade configuration = PhpProjectConfigurationFacade.getInstance(file.getProject());
    configuration.setLanguageLevel(PhpLanguageLevel.PHP700);
    // list() is older syntax and passes. Only the bracket form on the left of an assignment is
    // reported.
    assertEquals(List.of("Short list syntax is available since PHP 7.1: [$a, $b]"), messages(inspect(PhpLanguageLevelInspection.class, file)));
    configuration.setLanguageLevel(PhpLanguageLevel.PHP710);
    assertEquals(List.of(), messages(inspect(PhpLanguageLevelInspection.class, file)));
  }

  @Test
  void exponentiationNeedsPhp56AndTheBitwiseAssignmentsAndSilenceParse(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, """
      <?php
      function opts($f, $path)
      {
          $f |= 4; $f &= ~1; $f ^= 2; $f >>= 1; $f <<= 2;
          $p = -2 ** 3 ** 2;
          $p **= 2;
          $raw = @file_get_contents($path);
          return $f + $p + strlen((string)$raw);
      }
      """);
    // No error element means the five bitwise compound assignments, the unary minus before ** and
    // the @ all parse.
    assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    BinaryExpression power = PsiTreeUtil.findChildOfType(file, BinaryExpression.class);
    // The first binary expression found is 2 ** 3 ** 2, with 3 ** 2 as its right operand. This
    // shows that ** groups to the right and that the minus applies to the whole power.
    assertEquals(List.of("2 ** 3 ** 2", "3 ** 2"), List.of(power.getText(), power.getRightOperand().getText()));
    PhpProjectConfigurationFacade configuration = PhpProjectConfigurationFacade.getInstance(file.getProject());
    configuration.setLanguageLevel(PhpLanguageLevel.PHP550);
    // At 5.5 the two ** operators and one **= give three problems. The bitwise assignments and @
    // give none.
    assertEquals(List.of("Exponentiation is available since PHP 5.6: **", "Exponentiation is available since PHP 5.6: **",
                         "Exponentiation is available since PHP 5.6: **="), messages(inspect(PhpLanguageLevelInspection.class, file)));
    configuration.setLanguageLevel(PhpLanguageLevel.PHP560);
    assertEquals(List.of(), messages(inspect(PhpLanguageLevelInspection.class, file)));
  }

  @Test
  void anIndentedClosingLabelOfAHeredocNeedsPhp73(@TempDir Path dir) throws Exception {
    // The heredoc closes at column zero, which is accepted at any level. The nowdoc's closing SQL
    // is indented by four spaces, which needs 7.3.
    PhpFile file = write(dir, "<?php\n$note = <<<TXT\nhello\nTXT;\n$sql = <<<'SQL'\n    SELECT 1\n    SQL;\n");
    PhpProjectConfigurationFacade configuration = PhpProjectConfigurationFacade.getInstance(file.getProject());
    configuration.setLanguageLevel(PhpLanguageLevel.PHP720);
    // The reported element's text begins with the newline before the indented label.
    assertEquals(List.of("Flexible heredoc syntax is available since PHP 7.3: \n    SQL"), messages(inspect(PhpLanguageLevelInspection.class, file)));
    configuration.setLanguageLevel(PhpLanguageLevel.PHP730);
    assertEquals(List.of(), messages(inspect(PhpLanguageLevelInspection.class, file)));
  }
}
