package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.SuppressQuickFix;
import com.intellij.openapi.command.WriteCommandAction;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.*;

class PhpInspectionTest {
  /**
   * A switch with two identical case 1 labels gives exactly one duplicate-case problem. The tests
   * insert comments by replacing the indent before switch or the opening tag.
   */
  private static final String SWITCH = "<?php\nfunction f($a) {\n  switch ($a) {\n    case 1: break;\n    case 1: break;\n  }\n}\n";

  @Test
  void anInspectionIsQuietBelowItsMinimumLanguageLevel(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nfunction implode($separator, $array) {}\n$parts = ['a', 'b'];\nimplode($parts, ',');\n");
    assertEquals(1, inspect(PhpDeprecatedImplodeUsageInspection.class, file).size());
    // Under the project's default level the call is reported once. After setting PHP 7.2, the same
    // file yields nothing.
    PhpProjectConfigurationFacade.getInstance(file.getProject()).setLanguageLevel(PhpLanguageLevel.PHP720);
    assertEquals(List.of(), inspect(PhpDeprecatedImplodeUsageInspection.class, file));
  }

  @Test
  void aNoinspectionDocCommentWithTheIdSilencesTheStatementOrTheFile(@TempDir Path dir) throws Exception {
    assertEquals(List.of(), inspect(PhpDuplicateCaseInspection.class,
                                    write(dir.resolve("a"), SWITCH.replace("  switch", "  /** @noinspection PhpDuplicateCaseInspection */\n  switch"))));
    // A suppression naming another inspection's id does not silence this one.
    assertEquals(1, inspect(PhpDuplicateCaseInspection.class,
                            write(dir.resolve("b"), SWITCH.replace("  switch", "  /** @noinspection PhpUnusedLocalVariableInspection */\n  switch"))).size());
    // ALL placed right after the opening tag silences the whole file.
    assertEquals(List.of(), inspect(PhpDuplicateCaseInspection.class, write(dir.resolve("c"), SWITCH.replace("<?php\n", "<?php\n/** @noinspection ALL */\n"))));
  }

  @Test
  void eachSuppressionFixWritesTheCommentThatSilencesTheProblem(@TempDir Path dir) throws Exception {
    // These are the expected starts of the text after fix i. The first fix comments the switch
    // statement, the next two both comment the function, and the last writes ALL.
    List<String> expected = List.of(
      "<?php\nfunction f($a) {\n  /** @noinspection PhpDuplicateCaseInspection */\n  switch",
      "<?php\n/** @noinspection PhpDuplicateCaseInspection */\nfunction f($a) {\n  switch",
      "<?php\n/** @noinspection PhpDuplicateCaseInspection */\nfunction f($a) {\n  switch",
      "<?php\n/** @noinspection ALL */\nfunction f($a) {\n  switch");
    for (int i = 0; i < expected.size(); i++) {
      // Each round needs a fresh file in its own folder, because the previous round's fix has
      // already silenced the problem in its file.
      PhpFile file = write(dir.resolve("f" + i), SWITCH);
      ProblemDescriptor problem = inspect(PhpDuplicateCaseInspection.class, file).get(0);
      SuppressQuickFix[] fixes = registered(PhpDuplicateCaseInspection.class).getBatchSuppressActions(problem.getPsiElement());
      List<SuppressQuickFix> available = Arrays.stream(fixes).filter(fix -> fix.isAvailable(file.getProject(), problem.getPsiElement())).toList();
      // The count must be exactly four so that index i lines up with the expected list.
      assertEquals(4, available.size(), "no declaration around a switch");
      SuppressQuickFix fix = available.get(i);
      // Applying a fix edits the document, so it runs inside a write command.
      WriteCommandAction.writeCommandAction(file.getProject()).run(() -> fix.applyFix(file.getProject(), problem));
      assertTrue(file.getText().startsWith(expected.get(i)), fix.getName() + ":\n" + file.getText());
      assertEquals(List.of(), inspect(PhpDuplicateCaseInspection.class, file), fix.getName());
    }
  }
}
