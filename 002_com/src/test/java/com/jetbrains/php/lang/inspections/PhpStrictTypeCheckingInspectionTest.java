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
  private static final String CODE = "function f(int $a): string {\n  return 1;\n}\nclass A {\n  public int $p;\n}\n$x = new A();\n$x->p = '1';\nf('1');\n";

  @Test
  void underStrictTypesAScalarOfAnotherTypeIsReportedAndTheParameterGivenItsTypeButNotWithoutThem(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\ndeclare(strict_types=1);\n" + CODE);
    List<ProblemDescriptor> problems = inspect(PhpStrictTypeCheckingInspection.class, file);
    assertEquals(List.of("Return of type int where \\string is declared under strict types: return 1;",
                         "Value of type \\string is assigned to a property of type \\int under strict types: $x->p = '1'",
                         "Argument of type string where \\int is expected under strict types: '1'"), messages(problems));
    fix(problems.get(2), "Change the parameter's type from int to string");
    assertEquals("<?php\ndeclare(strict_types=1);\n" + CODE.replace("f(int $a)", "f(string $a)"), file.getText());
    assertEquals(List.of(), inspect(PhpStrictTypeCheckingInspection.class, write(dir.resolve("loose"), "<?php\n" + CODE)));
  }

  @Test
  void anInstanceofIsABoolean(@TempDir Path dir) throws Exception {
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
    assertEquals(List.of("Argument of type bool where \\int is expected under strict types: new Loaf() instanceof Loaf"),
                 messages(inspect(PhpStrictTypeCheckingInspection.class, file)));
    assertEquals(List.of("Argument of type bool where int is expected: new Loaf() instanceof Loaf"), messages(inspect(PhpParamsInspection.class, file)));
  }

  @Test
  void aReturnOfAClassWhereAScalarIsDeclaredHasNoFix(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\ndeclare(strict_types=1);\nclass Pan {}\nfunction weigh(): int { return new Pan(); }\n");
    List<ProblemDescriptor> problems = inspect(PhpStrictTypeCheckingInspection.class, file);
    assertEquals(List.of("Return of type Pan where \\int is declared under strict types: return new Pan();"), messages(problems));
    assertEquals(0, problems.get(0).getFixes().length);
  }
}
