/*
 * Checks the types the project infers for variables at marked points. One test covers narrowing by
 * instanceof: in the then branch, in the else branch, and after an early return on the negated
 * test. The other covers element types taken from a @var array tag, through indexing and through
 * foreach. typeBefore is shared with the parameter-based type provider test.
 */
package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class PhpTypeInfoTest {
  private static final String CODE = """
    <?php
    class Foo { }
    class Bar extends Foo { }
    function f() {
      $a = new Foo();
      if ($a instanceof Bar) {
        echo $a /* then */;
      } else {
        echo $a /* else */;
      }
      /** @var Foo[] $list */
      $list = load();
      $first = $list[0] /* first */;
      foreach ($list as $item) {
        echo $item /* item */;
      }
    }
    function g(Foo $b) {
      if (!($b instanceof Bar)) {
        return;
      }
      echo $b /* after */;
    }
    """;

  /** The type, worked out in the project, of the typed element that ends just before the comment. */
  static String typeBefore(PhpFile file, String comment) {
    int offset = file.getText().indexOf(comment) - 2;
    // The leaf at that offset is a token, so the nearest typed ancestor is taken as the
    // expression.
    PhpTypedElement element = PsiTreeUtil.getParentOfType(file.findElementAt(offset), PhpTypedElement.class);
    // global() resolves the type within the project; the sorted names joined by "|" give a stable
    // string to compare.
    return String.join("|", element.getType().global(file.getProject()).getTypesSorted());
  }

  @Test
  void aVariableHasTheTypeOfWhatWasAssignedWithTheClassAnInstanceofConditionTestsAddedWhereItHolds(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "f.php", CODE);
    // Inside the then branch Bar is added to Foo; it does not replace it.
    assertEquals("\\Bar|\\Foo", typeBefore(file, "/* then */"));
    assertEquals("\\Foo", typeBefore(file, "/* else */"));
    // After the early return for non-Bar values, the rest of g sees the same union as a then
    // branch would.
    assertEquals("\\Bar|\\Foo", typeBefore(file, "/* after */"));
  }

  @Test
  void anArrayElementAndAForeachValueHaveTheElementTypeOfTheVarTag(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "f.php", CODE);
    assertEquals("\\Foo", typeBefore(file, "/* first */"));
    assertEquals("\\Foo", typeBefore(file, "/* item */"));
  }
}
