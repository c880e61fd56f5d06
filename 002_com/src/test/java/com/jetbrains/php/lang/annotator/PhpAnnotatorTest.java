/*
 * Runs the PHP annotators through the host's annotation pass on small files written into a
 * temporary project. The tests check which errors and warnings a file gets and on what text, and
 * that a parse error leaves the rest of the file analysed. They also check that quick fixes
 * applied one after another rewrite the PHP, its editor document and the saved file. The problems
 * helper turns each annotation into a "message: covered text" string for plain list equality.
 * applyFix annotates the file again before each fix, so every fix works on the text the previous
 * one left.
 */
package com.jetbrains.php.lang.annotator;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.Variable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PhpAnnotatorTest {
  /** The errors and warnings the host's run of the registered annotators gives for the file, with the text they are on. */
  private static List<String> problems(PsiFile file) {
    // Annotations below WARNING, such as weak warnings, are dropped. Each kept one becomes its
    // message, a colon and the file text its range covers, in the order annotate yields them, so
    // the underscore error on "$million = 1__000;" reads "...not allowed: 1__000".
    return AnnotationHolder.annotate(file).stream()
      .filter(annotation -> annotation.severity().compareTo(HighlightSeverity.WARNING) >= 0)
      .map(annotation -> annotation.message() + ": " + annotation.range().substring(file.getText())).toList();
  }

  /** Applies the fix of the family offered with the first problem of the message, as the user does from the editor; answers its name. */
  private static String applyFix(PsiFile file, String message, String fixFamily) {
    // The file is annotated again on every call, and the message must match exactly; orElseThrow
    // fails the test when no annotation has it. Because earlier fixes change the file, one message
    // can select different code over time: the first "void function" lookup finds log(), and once
    // that return argument is deleted, the second finds half().
    Annotation annotation = AnnotationHolder.annotate(file).stream().filter(each -> message.equals(each.message())).findFirst().orElseThrow();
    IntentionAction fix = annotation.fixes().stream().filter(each -> fixFamily.equals(each.getFamilyName())).findFirst().orElseThrow();
    // Checking availability first makes a fix that the editor would not offer fail here instead of
    // being run. No editor is passed, so the fix has to work from the project and file alone.
    assertTrue(fix.isAvailable(file.getProject(), null, file));
    // The name is read before invoke, while the code it describes is still unchanged.
    String text = fix.getText();
    fix.invoke(file.getProject(), null, file);
    return text;
  }

  @Test
  void errorsOfAFileAreReportedWhereTheyStandAndACorrectFileHasNone(@TempDir Path dir) throws Exception {
    // Each problem in bad.php sits on its own declaration or expression. good.php uses strict
    // types, a namespace, an interface with an implementation, and a switch with a break, none of
    // which may be flagged.
    PhpFile file = PhpTestProject.open(dir, "bad.php", """
      <?php
      final class Base {}
      class Child extends Base {}
      interface Shape {
          public function area() { return 1; }
      }
      class Twice {
          public function run() {}
          public function RUN() {}
      }
      function useThis($this) {}
      $million = 1__000;
      """, "good.php", """
      <?php
      declare(strict_types=1);

      namespace App;

      interface Shape
      {
          public function area(): float;
      }

      class Square implements Shape
      {
          private $side;

          public function __construct(float $side)
          {
              $this->side = $side;
          }

          public function area(): float
          {
              return $this->side * $this->side;
          }
      }

      function total(array $shapes): float
      {
          $sum = 0;
          foreach ($shapes as $shape) {
              $sum += $shape->area();
          }
          return $sum;
      }

      function label(int $count): string
      {
          switch ($count) {
              case 1:
                  return 'one';
              default:
                  break;
          }
          return 'many';
      }
      """);
    // The strings follow the order of the file, and each range is the offending name or literal
    // rather than the whole declaration. Examples are Child for the final parent, area for the
    // interface body, and RUN for the duplicate of run, since PHP method names ignore case.
    assertEquals(List.of("Class may not inherit from final class: Child",
                         "Interface method can't have body: area",
                         "Method with same name already defined in this class: RUN",
                         "Cannot use $this as parameter: $this",
                         "Multiple subsequent underscores in a numeric literal are not allowed: 1__000"), problems(file));
    // file holds bad.php, so good.php is found by name through the project's base directory.
    assertEquals(List.of(), problems(PsiManager.getInstance(file.getProject()).findFile(file.getProject().getBaseDir().findChild("good.php"))));
  }

  @Test
  void theFixesOfferedWithErrorsCorrectTheCode(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "fix.php", """
      <?php
      final class Base {}
      class Child extends Base {}
      function log(): void { return 1; }
      function count(): int { return null; }
      $million = 1__000;
      class Box { private function open() {} }
      (new Box())->open();
      interface Named {}
      class Person extends Named {}
      function half(): void { return 0.5; }
      class Price { private int $amount = 'ten'; }
      """);
    // The document is taken before any fix, so the later comparison shows that PSI changes reach
    // the document object already held.
    Document document = FileDocumentManager.getInstance().getDocument(file.getVirtualFile());
    applyFix(file, "Class may not inherit from final class", "Make class non-final");
    applyFix(file, "A void function must not return a value", "Delete return argument");
    applyFix(file, "Null returned where the return type is not nullable", "Make return type nullable");
    applyFix(file, "Multiple subsequent underscores in a numeric literal are not allowed", "Squash repetitive underscores");
    applyFix(file, "Member has private access", "Change member access");
    applyFix(file, "Class expected, interface found", "Exchange extends and implements");
    // The same message now matches half(). Here the chosen fix changes void to float, the type of
    // 0.5, and leaves the return alone.
    applyFix(file, "A void function must not return a value", "Change return type");
    // This fix's name states the new type: string, the type of the default 'ten', replacing the
    // declared int.
    assertEquals("Change the property's type to string", applyFix(file, "Default value of the property must be of type \\int", "Change property type"));
    // The fixes change what they are about and leave the spaces around as they are: "final class" gives " class", and the
    // empty extends list keeps the space before it while the implements list takes the place of the empty one.
    assertEquals("""
      <?php
       class Base {}
      class Child extends Base {}
      function log(): void { return ; }
      function count(): ?int { return null; }
      $million = 1_000;
      class Box { public function open() {} }
      (new Box())->open();
      interface Named {}
      class Person  implements Named{}
      function half(): float { return 0.5; }
      class Price { private string $amount = 'ten'; }
      """, file.getText());
    // After all eight fixes, no warning or error is left. Box::open is now public, so the call
    // from outside the class is allowed.
    assertEquals(List.of(), problems(file));
    // The editor's document has the fixed text, and saving writes it.
    assertEquals(file.getText(), document.getText());
    FileDocumentManager.getInstance().saveAllDocuments();
    // Files.readString reads fix.php straight from the temporary directory, so this checks the
    // bytes on disk.
    assertEquals(file.getText(), Files.readString(dir.resolve("fix.php")));
  }

  @Test
  void aStrictTypesDeclareAmongOtherDirectivesCountsAndOneWithABlockIsReported(@TempDir Path dir) throws Exception {
    // All three files go into one project; first is first.php, and the other two are looked up by
    // name from the base directory.
    PhpFile first = PhpTestProject.open(dir, "first.php", "<?php\ndeclare(ticks=1, strict_types=1);\necho 1;\n",
                                        "late.php", "<?php\necho 1;\ndeclare(ticks=1, strict_types=1);\n",
                                        "block.php", "<?php\ndeclare(strict_types=1) {\n  echo 1;\n}\n");
    PsiManager psiManager = PsiManager.getInstance(first.getProject());
    // A declare that combines ticks and strict_types is accepted when it opens the file.
    assertEquals(List.of(), problems(first));
    // After an echo, the same declare is reported, and its range is the whole statement including
    // the semicolon.
    assertEquals(List.of("strict_types declaration must be the very first statement: declare(ticks=1, strict_types=1);"),
                 problems(psiManager.findFile(first.getProject().getBaseDir().findChild("late.php"))));
    // The block form is reported over the statement with its braces and body, line breaks
    // included.
    assertEquals(List.of("strict_types declaration must not use block mode: declare(strict_types=1) {\n  echo 1;\n}"),
                 problems(psiManager.findFile(first.getProject().getBaseDir().findChild("block.php"))));
  }

  @Test
  void issetOfVariablesArrayElementsAndPropertiesIsAcceptedAndOfACallReported(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "isset.php", """
      <?php
      $a = ['k' => 1];
      $x = null;
      $o = new stdClass();
      if (isset($a['k'], $x)) {
          echo 1;
      }
      $n = isset($argv[1], $o->p) ? 1 : 2;
      echo isset(foo());
      """);
    // An array element, a plain variable, $argv[1] and a property pass, whether in an if or a
    // ternary. Only the function call inside isset is reported, on the call's text.
    assertEquals(List.of("isset only works with variables and arrays: foo()"), problems(file));
  }

  @Test
  void destructuringByListOrBracketsIsNoTemporaryExpressionAndTypesItsTargetsByTheValue(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "pairs.php", """
      <?php
      $pair = [350, 500];
      $row = ['k' => 'v'];
      list($item, $mins) = $pair;
      [$flour, $water] = [500, 350];
      [, $second] = $pair;
      ['k' => $k] = $row;
      [$a, $b] = ['x', 'y'];
      echo strlen($a);
      [$a, $b] = [$b, $a];
      foreach ([$pair] as list($p, $q)) {
          echo $item, $mins, $flour, $water, $second, $k, $a, $b, $p, $q;
      }
      $records = [$row];
      foreach ($records as ['k' => $v]) {
          echo $v;
      }
      """);
    // No error element means every destructuring form parsed: list(), brackets, a skipped slot, a
    // keyed target, a swap, and both foreach targets.
    assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    assertEquals(List.of(), problems(file));
    Variable read = PsiTreeUtil.getParentOfType(file.findElementAt(file.getText().indexOf("$a);")), Variable.class);
    // $a takes its type from the first element of ['x', 'y'], so its read inside strlen is
    // \string.
    assertEquals("\\string", read.getType().toString());
    // with no key before its targets, the array of the foreach is no key of it
    Variable records = PsiTreeUtil.getParentOfType(file.findElementAt(file.getText().indexOf("$records as")), Variable.class);
    // $row is typed string[] from its value 'v', and $records = [$row] wraps that once more. Once
    // global resolves it in the project, this gives \string[][].
    assertEquals("\\string[][]", records.getType().global(file.getProject()).toString());
  }

  @Test
  void aHeredocLineIndentedLessThanItsClosingLabelIsReported(@TempDir Path dir) throws Exception {
    // The text block strips its six-space margin. In $bad the closing EOT is then indented four
    // spaces and the line b only two, while the other heredocs have no body line shallower than
    // their closing label.
    PhpFile file = PhpTestProject.open(dir, "doc.php", """
      <?php
      $note = <<<TXT
      hello
        world
      TXT;
      $sql = <<<'SQL'
          SELECT 1
            FROM t
          SQL;
      $bad = <<<EOT
          a
        b
          EOT;
      """);
    assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    // Only $bad is reported, and its range is the two spaces before b, which is the text after the
    // colon.
    assertEquals(List.of("Invalid body indentation level (expecting an indentation level of at least 4):   "), problems(file));
  }

  @Test
  void aFieldListWithAMissingNameIsAParseErrorAndTheRestOfTheFileIsAnalysed(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "counter.php", """
      <?php
      class Counter {
          private $count, total;
          public function run() {}
          public function RUN() {}
      }
      """);
    // The missing $ before total is a parse error, yet the duplicate method further down is still
    // reported, and nothing else is.
    assertNotNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    assertEquals(List.of("Method with same name already defined in this class: RUN"), problems(file));
  }

  @Test
  void anUnfinishedBinaryExpressionIsAParseErrorAndTheRestOfTheFileIsAnnotated(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "cart.php", "<?php\n$price = 2;\n$t = $price * ;\n$this = 1;\n$d = [1] - $price;\n");
    assertNotNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    // The unfinished product stops no later check: reassigning $this and subtracting from an array
    // literal are both reported, in file order.
    assertEquals(List.of("Cannot re-assign $this: $this", "Arrays are not supported as operands for '-': [1] - $price"), problems(file));
  }
}
