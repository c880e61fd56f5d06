/*
 * Tests the inspection that reports return values, property assignments and arguments whose type
 * differs from the declaration when strict_types is on. It also tests its fixes, which either
 * change a parameter's type or cast the value. One test runs the same code without the declare to
 * show nothing is reported. Another compares its messages with those of the general argument-type
 * inspection. Fixed programs are also passed to the php helper, and its output is compared to show
 * the casts keep the values.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.type.PhpParamsInspection;
import com.jetbrains.php.lang.inspections.type.PhpStrictTypeCheckingInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpStrictTypeCheckingInspectionTest {
  /**
   * Shared PHP body with three mismatches: f declared to return string returns 1, the int property
   * p is assigned '1', and f's int parameter gets '1'. Prefixing it with or without
   * declare(strict_types=1) switches the inspection on or off.
   */
  private static final String CODE = "function f(int $a): string {\n  return 1;\n}\nclass A {\n  public int $p;\n}\n$x = new A();\n$x->p = '1';\nf('1');\n";

  @Test
  void underStrictTypesAScalarOfAnotherTypeIsReportedAndTheParameterGivenItsTypeButNotWithoutThem(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\ndeclare(strict_types=1);\n" + CODE);
    List<ProblemDescriptor> problems = inspect(PhpStrictTypeCheckingInspection.class, file);
    // Problems come in source order: return, property, argument. Declared types are shown with a
    // leading backslash, while the value's type is not.
    assertEquals(List.of("Return of type int where \\string is declared under strict types: return 1;",
                         "Value of type \\string is assigned to a property of type \\int under strict types: $x->p = '1'",
                         "Argument of type string where \\int is expected under strict types: '1'"), messages(problems));
    // Fixing the argument changes the parameter's declared type to match the argument rather than
    // casting it.
    fix(problems.get(2), "Change the parameter's type from int to string");
    // Only the signature changes from int $a to string $a; the return and the property assignment
    // keep their text.
    assertEquals("<?php\ndeclare(strict_types=1);\n" + CODE.replace("f(int $a)", "f(string $a)"), file.getText());
    // The same body without the declare yields no problems at all.
    assertEquals(List.of(), inspect(PhpStrictTypeCheckingInspection.class, write(dir.resolve("loose"), "<?php\n" + CODE)));
  }

  @Test
  void anInstanceofIsABoolean(@TempDir Path dir) throws Exception {
    // The code is in a namespace, and instanceof is tested against the short and the fully
    // qualified class name. The results go to a bool parameter and an int parameter, and isLoaf
    // returns one as a bool.
    PhpFile file = write(dir, """
      <?php
      declare(strict_types=1);
      namespace Bakery;
      class Loaf {}
      function isLoaf($thing): bool { return $thing instanceof Loaf; }
      function flag(bool $on): void {}
      function slices(int $n): void {}
      flag(new Loaf() instanceof Loaf);
      flag(new Loaf() instanceof \\Bakery\\Loaf);
      slices(new Loaf() instanceof Loaf);
      """);
    // Both bool uses are accepted whichever way the class is named; only the int parameter is
    // reported.
    assertEquals(List.of("Argument of type bool where \\int is expected under strict types: new Loaf() instanceof Loaf"),
                 messages(inspect(PhpStrictTypeCheckingInspection.class, file)));
    // The general argument-type inspection reports the same argument, but without the strict-types
    // wording or the backslash on int.
    assertEquals(List.of("Argument of type bool where int is expected: new Loaf() instanceof Loaf"), messages(inspect(PhpParamsInspection.class, file)));
  }

  @Test
  void aReturnOfAClassWhereAScalarIsDeclaredHasNoFix(@TempDir Path dir) throws Exception {
    // weigh is declared to return int but returns a class instance.
    PhpFile file = write(dir, "<?php\ndeclare(strict_types=1);\nclass Pan {}\nfunction weigh(): int { return new Pan(); }\n");
    List<ProblemDescriptor> problems = inspect(PhpStrictTypeCheckingInspection.class, file);
    assertEquals(List.of("Return of type Pan where \\int is declared under strict types: return new Pan();"), messages(problems));
    // A class value cannot be reconciled with an int declaration here, so the problem must carry
    // zero fixes.
    assertEquals(0, problems.get(0).getFixes().length);
  }

  @Test
  void anArgumentMadeOfOperatorsIsCastWhole(@TempDir Path dir) throws Exception {
    // Four strict mismatches feed string and int parameters: an addition, an instanceof, a
    // ternary, and a bare int variable.
    PhpFile file = write(dir, """
      <?php
      declare(strict_types=1);
      class Cup {}
      function note(string $s): void { echo $s, "\\n"; }
      function cups(int $n): void { echo $n, "\\n"; }
      $hour = 9;
      note($hour + 1);
      cups(new Cup() instanceof Cup);
      note($hour > 8 ? 2 : 1);
      note($hour);
      """);
    List<ProblemDescriptor> problems = inspect(PhpStrictTypeCheckingInspection.class, file);
    // The fix names quote the whole expression, not just its first operand.
    fix(problems.get(0), "Cast $hour + 1 to string");
    fix(problems.get(1), "Cast new Cup() instanceof Cup to int");
    fix(problems.get(2), "Cast $hour > 8 ? 2 : 1 to string");
    fix(problems.get(3), "Cast $hour to string");
    // The substring starts after "$hour = 9;\n", which is 11 characters. Compound expressions are
    // wrapped in parentheses before the cast, while the bare $hour is cast directly.
    assertEquals("note((string)($hour + 1));\ncups((int)(new Cup() instanceof Cup));\nnote((string)($hour > 8 ? 2 : 1));\nnote((string)$hour);\n",
                 file.getText().substring(file.getText().indexOf("$hour = 9;\n") + 11));
    // The output traces the casts: 9 + 1 gives 10, a true instanceof cast to int gives 1, 9 > 8
    // picks 2, and $hour prints 9.
    assertEquals("10\n1\n2\n9\n", php(file.getText()));
  }

  @Test
  void theArgumentsOfNewOfAClassOfTheSameFileAreCheckedAgainstItsConstructor(@TempDir Path dir) throws Exception {
    // The class is declared in the same file, and its constructor takes an int and a string. The
    // second new passes '3' for the int.
    PhpFile file = write(dir, """
      <?php
      declare(strict_types=1);
      class Order {
        public function __construct(int $qty, string $code) { echo "$code x$qty\n"; }
      }
      new Order(2, 'tea');
      new Order('3', 'jam');
      """);
    List<ProblemDescriptor> problems = inspect(PhpStrictTypeCheckingInspection.class, file);
    // Only '3' is reported, so constructor arguments are checked like function arguments.
    assertEquals(List.of("Argument of type string where \\int is expected under strict types: '3'"), messages(problems));
    fix(problems.get(0), "Cast '3' to int");
    // After the cast to int, the program prints jam x3, so the value survives the fix.
    assertEquals("tea x2\njam x3\n", php(file.getText()));
  }
}
