/*
 * Exercises the undefined-method inspection, which reports calls to methods a class lacks. Its
 * fixes add a real method, add an @method doc tag, or rename the call to an existing method, and
 * the file must be clean once they are applied. Further cases check that PHP's built-in exception
 * classes are known with their methods. The last case checks that a call on a class declared in a
 * required file resolves to that class's method.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PhpUndefinedMethodInspectionTest {
  /**
   * Cart declares only total. add is called with an int literal and a Cart variable, and totl is a
   * near-miss of total, so two problems are expected, in source order.
   */
  private static final String TEXT = "<?php\nclass Cart {\n  function total() {}\n}\n$cart = new Cart();\n$cart->add(2, $cart);\n$cart->totl();\n";

  @Test
  void aCallOfAnUndefinedMethodIsReportedAndTheMethodDeclaredInTheClass(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, TEXT);
    List<ProblemDescriptor> problems = inspect(PhpUndefinedMethodInspection.class, file);
    assertEquals(List.of("Method '#ref' not found in Cart: add", "Method '#ref' not found in Cart: totl"), messages(problems));
    fix(problems.get(0), "Add method");
    // The fixes run in this order on the same file, so the rename is applied after the class has
    // already gained add.
    fix(problems.get(1), "Rename reference to 'total'");
    // The new method's parameters come from the call's arguments: 2 gives int$value and $cart
    // gives Cart$cart, each written without a space.
    assertEquals("<?php\nclass Cart {\n  function total() {}\npublic function add(int$value,Cart$cart){\n}\n}\n" +
                 "$cart = new Cart();\n$cart->add(2, $cart);\n$cart->total();\n", file.getText());
    assertEquals(List.of(), inspect(PhpUndefinedMethodInspection.class, file));
  }

  @Test
  void aMagicMethodIsDeclaredInTheClassDocComment(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, TEXT);
    fix(inspect(PhpUndefinedMethodInspection.class, file).get(0), "Add @method tag");
    // The tag goes into a new doc comment above the class and carries the same signature that the
    // method fix writes.
    assertTrue(file.getText().startsWith("<?php\n/**\n * @method add(int$value,Cart$cart)\n */\nclass Cart {"), file.getText());
    // An @method tag is enough for add to count as declared, so only totl is still reported.
    assertEquals(List.of("Method '#ref' not found in Cart: totl"), messages(inspect(PhpUndefinedMethodInspection.class, file)));
  }

  @Test
  void aMagicMethodsTagIsAddedToTheDocCommentTheClassHasAsWritten(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\n/** A scale. */\nclass Scale {}\n$s = new Scale();\n$s->tare($s);\n");
    fix(inspect(PhpUndefinedMethodInspection.class, file).get(0), "Add @method tag");
    // The existing one-line doc comment is extended, not replaced: its text stays on the first
    // line and the tag goes on a new line before the closing.
    assertTrue(file.getText().startsWith("<?php\n/** A scale.\n * @method tare(Scale$s)\n */\nclass Scale {}"), file.getText());
    assertEquals(List.of(), inspect(PhpUndefinedMethodInspection.class, file));
  }

  @Test
  void phpsOwnExceptionsHaveTheirMethods(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\ntry {\n  json_decode('{', false, 512, JSON_THROW_ON_ERROR);\n} catch (\\JsonException $e) {\n" +
                              "  echo $e->getMessage(), $e->getCode(), $e->getLine(), $e->getFile(), $e->getTraceAsString(), \"\\n\";\n" +
                              "  echo $e->getMesage();\n}\nfunction cause(\\Throwable $t) {\n  return $t->getPrevious();\n}\n" +
                              "echo (new \\ErrorException('e', 0, E_WARNING))->getSeverity();\n");
    // Only the misspelt getMesage is reported, against the union Exception|JsonException.
    // getPrevious on Throwable and getSeverity on ErrorException pass.
    assertEquals(List.of("Method '#ref' not found in Exception|JsonException: getMesage"),
                 messages(inspect(PhpUndefinedMethodInspection.class, file)));
  }

  @Test
  void aMethodOfAClassOfAnotherFileCalledWithAVariableIsFound(@TempDir Path dir) throws Exception {
    PhpFile trip = PhpTestProject.open(dir, "trip.php", """
      <?php
      require __DIR__ . '/boat.php';
      $b = new Boat();
      $nights = 2;
      echo $b->go($nights), "\\n";
      function trip(): int
      {
          $b = new Boat();
          $n = 1;
          return $b->go($n);
      }
      """, "boat.php", "<?php\nclass Boat\n{\n    public function go(int $n): int\n    {\n        return $n;\n    }\n}\n");
    assertEquals(List.of(), inspect(PhpUndefinedMethodInspection.class, trip));
    // Both go calls, the top-level one and the one inside trip, must resolve to \Boat.go, which is
    // declared in boat.php.
    assertEquals(List.of("\\Boat.go", "\\Boat.go"), PsiTreeUtil.findChildrenOfType(trip, MethodReference.class).stream()
      .map(call -> ((Method)call.resolve()).getFQN()).toList());
  }
}
