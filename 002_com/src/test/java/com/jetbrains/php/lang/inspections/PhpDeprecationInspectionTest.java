/*
 * Checks when the deprecation inspection reports the use of a function or constant tagged
 * @deprecated. It covers calls and use imports, aliases, constants declared with const or with
 * define, and the project's language level when the tag carries a version. The multi-file tests
 * open a project through PhpTestProject.open with name and text pairs. They then inspect or
 * resolve references in one file against declarations in another. Two tests also check what
 * resolution and the index give for define constants and for declarations inside if branches.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class PhpDeprecationInspectionTest {
  @Test
  void aCallOfADeprecatedFunctionIsReportedAndOneOfAnotherIsNot(@TempDir Path dir) throws Exception {
    // The tag names version 7.0, and the next two checks swap the call for fresh() and the version
    // for 8.1.
    String text = "<?php\n/** @deprecated 7.0 use fresh() */\nfunction old() {}\nfunction fresh() {}\nold();\n";
    PhpFile file = write(dir, text);
    assertEquals(List.of("Function '#ref' is deprecated: old()"), messages(inspect(PhpDeprecationInspection.class, file)));
    assertEquals(List.of(), inspect(PhpDeprecationInspection.class, write(dir.resolve("fresh"), text.replace("old();", "fresh();"))));
    // A version above the project's level is not reported: 8.1 is above it here, 7.0 is not.
    assertEquals(List.of(), inspect(PhpDeprecationInspection.class, write(dir.resolve("later"), text.replace("@deprecated 7.0", "@deprecated 8.1"))));
  }

  @Test
  void theUsesOfADeprecatedConstDeclaredConstantAreReportedThroughAnImportToo(@TempDir Path dir) throws Exception {
    // open takes file name and text pairs; the returned file is used here for its project.
    PhpFile geo = PhpTestProject.open(dir, "geo.php", "<?php\nnamespace Atlas\\Geo;\n/** @deprecated use EARTH_KM */\nconst EARTH_MI = 3959;\n" +
      "const EARTH_KM = 6371;\necho EARTH_MI, EARTH_KM;\n", "trip.php", "<?php\nuse const Atlas\\Geo\\EARTH_MI as MILES;\necho MILES;\n",
      "old.php", "<?php\n/** @deprecated */\nconst OLD_RATE = 0.2;\necho OLD_RATE;\n");
    List<String> reported = new ArrayList<>();
    for (String name : List.of("geo.php", "trip.php", "old.php")) {
      // Each file is found by name in the project's base directory, and messages are gathered in
      // the order of the name list.
      reported.addAll(messages(inspect(PhpDeprecationInspection.class, PsiManager.getInstance(geo.getProject()).findFile(geo.getProject().getBaseDir().findChild(name)))));
    }
    // geo.php reports the echo of EARTH_MI but not EARTH_KM, and trip.php reports both the import,
    // by its full name, and the use through the alias MILES.
    assertEquals(List.of("Constant '#ref' is deprecated: EARTH_MI", "Constant '#ref' is deprecated: Atlas\\Geo\\EARTH_MI",
                         "Constant '#ref' is deprecated: MILES", "Constant '#ref' is deprecated: OLD_RATE"), reported);
  }

  @Test
  void theImportOfADeprecatedFunctionIsReportedAsAFunction(@TempDir Path dir) throws Exception {
    // Only miles_to_km is tagged; km and EARTH_MI come through the same imports unreported.
    PhpFile trip = PhpTestProject.open(dir, "trip.php", "<?php\nnamespace Trip;\nuse function Atlas\\Geo\\{km, miles_to_km as legacyKm};\n" +
      "use const Atlas\\Geo\\EARTH_MI;\necho legacyKm(2), km(3), EARTH_MI;\n", "geo.php", "<?php\nnamespace Atlas\\Geo;\n" +
      "/** @deprecated */\nfunction miles_to_km(float $m) {}\nfunction km(float $k) {}\nconst EARTH_MI = 3959;\n");
    // The import entry is reported by its original name and the call by the alias.
    assertEquals(List.of("Function '#ref' is deprecated: miles_to_km", "Function '#ref' is deprecated: legacyKm(2)"),
                 messages(inspect(PhpDeprecationInspection.class, trip)));
  }

  @Test
  void aConstantDeclaredWithDefineIsFoundTypedAndReportedDeprecatedAtItsUses(@TempDir Path dir) throws Exception {
    // Both constants come from define calls in the Oven namespace, one written as \define, yet
    // kitchen.php in namespace Kitchen uses them unqualified; define($name, 1) has no literal
    // name.
    PhpFile kitchen = PhpTestProject.open(dir, "kitchen.php", "<?php\nnamespace Kitchen;\necho OVEN_F + OVEN_C;\ndefine($name, 1);\n",
      "oven.php", "<?php\nnamespace Oven;\n/** @deprecated use OVEN_C */\ndefine('OVEN_F', 425);\n\\define(\"OVEN_C\", 220);\n");
    assertEquals(List.of("Constant '#ref' is deprecated: OVEN_F"), messages(inspect(PhpDeprecationInspection.class, kitchen)));
    ConstantReference celsius = PsiTreeUtil.findChildrenOfType(kitchen, ConstantReference.class).stream().toList().get(1);
    // A define name is global: OVEN_C resolves to \OVEN_C despite the namespace of the file that
    // defines it.
    assertEquals("\\OVEN_C", ((Constant)celsius.resolve()).getFQN());
    // The type follows the defined value 220.
    assertEquals("\\int", celsius.getType().global(kitchen.getProject()).toString());
    // define with a variable name declares no constant element in the file.
    assertNull(PsiTreeUtil.findChildOfType(kitchen, Constant.class));
    // That call stays a plain function reference to define.
    assertEquals("define", PsiTreeUtil.findChildOfType(kitchen, FunctionReference.class).getName());
  }

  @Test
  void theClassesFunctionsAndDefinesInTheBranchesOfATopLevelIfAreDeclaredAndThoseOfAFunctionsIfAreNot(@TempDir Path dir) throws Exception {
    // inn.php declares each name inside an if branch, and inner() inside an if within a function
    // body; desk.php uses them all.
    PhpFile desk = PhpTestProject.open(dir, "desk.php", "<?php\nnamespace Inn\\Desk;\necho (new \\Till())->total(), inn_price(2), INN_NAME, INN_TITLE, " +
      "INN_OPEN, inner();\n", "inn.php", """
      <?php
      if (!class_exists('Till')) {
          class Till { public function total(): int { return 3; } }
      }
      if (!function_exists('inn_price')) {
          function inn_price(int $nights): int { return $nights * 70; }
      }
      if (!defined('INN_NAME')) {
          /** @deprecated use INN_TITLE */
          define('INN_NAME', 'The Crown');
      }
      if (!defined('INN_TITLE')) define('INN_TITLE', 'Crown Inn');
      elseif (true) define('INN_OPEN', 1);
      else { define('INN_SHUT', 0); }
      function setup() { if (true) { function inner() {} } }
      """);
    // Only INN_NAME carries the tag.
    assertEquals(List.of("Constant '#ref' is deprecated: INN_NAME"), messages(inspect(PhpDeprecationInspection.class, desk)));
    // Nothing is reported, so the method total of \Till is found although Till is declared inside
    // an if.
    assertEquals(List.of(), inspect(PhpUndefinedMethodInspection.class, desk));
    List<String> resolved = new ArrayList<>();
    // Lists each function and constant reference in document order with its name, the full name of
    // its target or null, and its type; the method call total() is among them.
    for (PhpReference reference : PsiTreeUtil.findChildrenOfAnyType(desk, FunctionReference.class, ConstantReference.class)) {
      resolved.add(reference.getName() + " " + (reference.resolve() instanceof PhpNamedElement named ? named.getFQN() : null) + " " +
                   reference.getType().global(desk.getProject()));
    }
    // inner() resolves to nothing and has an empty type, while the defines in the top-level if and
    // elseif branches are found and typed from their values.
    assertEquals(List.of("total \\Till.total \\int", "inn_price \\inn_price \\int", "inner null ", "INN_NAME \\INN_NAME \\string",
                         "INN_TITLE \\INN_TITLE \\string", "INN_OPEN \\INN_OPEN \\int"), resolved);
    // INN_SHUT, defined in the else block and never used, is still indexed once.
    assertEquals(1, PhpIndex.getInstance(desk.getProject()).getConstantsByFQN("\\INN_SHUT").size());
  }

  @Test
  void aBareDeprecatedTagCountsAtEveryLevelAndAVersionFromItsLevelOn(@TempDir Path dir) throws Exception {
    // a has a bare tag, c a tag whose text starts with a word, and d the version 7.2.
    PhpFile file = write(dir, "<?php\n/** @deprecated */\nfunction a() {}\n/** @deprecated since 2.0, use y() */\nfunction c() {}\n" +
      "/** @deprecated 7.2 */\nfunction d() {}\na();\nc();\nd();\n");
    PhpProjectConfigurationFacade configuration = PhpProjectConfigurationFacade.getInstance(file.getProject());
    configuration.setLanguageLevel(PhpLanguageLevel.PHP710);
    // At 7.1 the version of d is above the level, so d() is not reported while a() and c() are.
    assertEquals(List.of("Function '#ref' is deprecated: a()", "Function '#ref' is deprecated: c()"), messages(inspect(PhpDeprecationInspection.class, file)));
    configuration.setLanguageLevel(PhpLanguageLevel.PHP720);
    // At 7.2 d() is reported too, making three problems.
    assertEquals(3, inspect(PhpDeprecationInspection.class, file).size());
  }
}
