/*
 * Tests editor intentions on PHP code marked with <caret>, and optionally <elsewhere>, positions.
 * open strips both markers, writes the code to a new numbered file and puts an editor caret at the
 * chosen marker's offset. apply asserts that the registered intention is unavailable at
 * <elsewhere> and available at <caret>, then invokes it and returns the file text. offered only
 * asks about availability. Cases cover accessors, expression and statement rewrites, quotes,
 * condition extraction and field initialization.
 */
package com.jetbrains.php.lang.intentions;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.lang.inspections.PhpInspectionTesting;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class PhpIntentionsTest {
  @TempDir
  Path dir;
  /**
   * Names each opened file a0.php, a1.php and so on, so that files opened within one test do not
   * collide. By default JUnit creates a new instance for each test, so the count restarts per
   * test.
   */
  private int n;

  /** The code (the markers taken out) open in an editor with the caret at the marker's offset. */
  private record Opened(PsiFile file, Editor editor) {
    boolean offers(Class<? extends IntentionAction> intentionClass) {
      return intention(intentionClass).isAvailable(file.getProject(), editor, file);
    }
  }

  private Opened open(String code, String marker) throws Exception {
    // Only the other marker is removed before searching, so the offset counts positions in the
    // text that is written. In "$na<caret>me;\n<elsewhere>}" the <elsewhere> is dropped and
    // indexOf lands between na and me.
    int offset = code.replace(marker.equals("<caret>") ? "<elsewhere>" : "<caret>", "").indexOf(marker);
    PsiFile file = PhpTestProject.open(dir, "a" + (n++) + ".php", code.replaceAll("<caret>|<elsewhere>", ""));
    Project project = file.getProject();
    Editor editor = EditorFactory.getInstance().createEditor(PsiDocumentManager.getInstance(project).getDocument(file), project);
    editor.getCaretModel().moveToOffset(offset);
    return new Opened(file, editor);
  }

  /** The intention as its registration gives it. */
  private static IntentionAction intention(Class<? extends IntentionAction> intentionClass) {
    // findExtensionOrFail throws when the class is not registered, so a missing registration fails
    // the test instead of yielding null.
    return ExtensionPointName.<IntentionAction>create("com.intellij.intentionAction").findExtensionOrFail(intentionClass);
  }

  private boolean offered(Class<? extends IntentionAction> intentionClass, String code) throws Exception {
    return open(code, "<caret>").offers(intentionClass);
  }

  /** The intention must be offered at <caret> and not at <elsewhere>; applied at <caret>, it gives the code returned. */
  private String apply(Class<? extends IntentionAction> intentionClass, String code) throws Exception {
    // The <elsewhere> check opens a separate file, leaving the file that is then changed
    // untouched.
    if (code.contains("<elsewhere>")) assertFalse(open(code, "<elsewhere>").offers(intentionClass), "offered at <elsewhere>");
    Opened opened = open(code, "<caret>");
    assertTrue(opened.offers(intentionClass), "not offered at <caret>");
    intention(intentionClass).invoke(opened.file().getProject(), opened.editor(), opened.file());
    return opened.file().getText();
  }

  @Test
  void accessorsAreAddedForTheFieldAtTheCaretUnlessItHasThem() throws Exception {
    // One field serves all four accessor intentions, varied with replace to add a type or static.
    // <elsewhere> sits before the closing brace, outside the field.
    String field = "<?php\nclass User {\n    private $na<caret>me;\n<elsewhere>}\n";
    assertEquals("<?php\nclass User {\n    private $name;\npublic function getName()\n{\nreturn $this->name;\n}\n}\n",
                 apply(PhpAddGetterIntention.class, field));
    assertEquals("<?php\nclass User {\n    private string $name;\npublic function setName(string $name)\n{\n$this->name = $name;\n}\n}\n",
                 apply(PhpAddSetterIntention.class, field.replace("private $", "private string $")));
    assertEquals("<?php\nclass User {\n    private $name;\npublic function setName($name)\n{\n$this->name = $name;\nreturn $this;\n}\n}\n",
                 apply(PhpAddFluentSetterIntention.class, field));
    // A static field yields static methods that use self:: instead of $this->.
    assertEquals("""
                   <?php
                   class User {
                       private static $name;
                   public static function getName()
                   {
                   return self::$name;
                   }
                   public static function setName($name)
                   {
                   self::$name = $name;
                   }
                   }
                   """, apply(PhpAddGetterAndSetterIntention.class, field.replace("private $", "private static $")));
    // The intention is not offered when the class already has getName, even though its body is
    // empty.
    assertFalse(offered(PhpAddGetterIntention.class, "<?php\nclass User {\n    private $na<caret>me;\n    function getName() {}\n}\n"));
  }

  @Test
  void expressionsAreRewritten() throws Exception {
    assertEquals("<?php\n$n = 1_000_000;\n", apply(PhpAddNumberSeparatorsIntention.class, "<?php\n$<elsewhere>n = 100<caret>0000;\n"));
    // $y, used in the body, becomes a use ($y) capture, while the parameter $x does not. The
    // output keeps two spaces before the brace.
    assertEquals("<?php\n$g = 1;\n$f = function($x) use ($y)  {return $x + $y;};\n",
                 apply(PhpConvertShortArrowFunctionToClosureIntention.class, "<?php\n$<elsewhere>g = 1;\n$f = f<caret>n($x) => $x + $y;\n"));
    assertEquals("<?php\n$c = $b < $a;\n", apply(PhpFlipBinaryExpressionIntention.class, "<?php\n$<elsewhere>c = $a <<caret> $b;\n"));
    assertEquals("<?php\n$sql = /** @lang text */'SELECT 1';\n",
                 apply(PhpInjectLanguageIntention.class, "<?php\n$<elsewhere>sql = 'SELECT<caret> 1';\n"));
  }

  @Test
  void quotesAreReplacedWithTheEscapesTheOtherQuotesNeed() throws Exception {
    // Going to double quotes, the $ is escaped and the \' escape is dropped. Going back reverses
    // both.
    assertEquals("<?php\n$s = \"It's \\$5\";\n", apply(PhpReplaceQuotesIntention.class, "<?php\n$<elsewhere>s = 'It\\'s $<caret>5';\n"));
    assertEquals("<?php\n$s = 'It\\'s $5';\n", apply(PhpReplaceQuotesIntention.class, "<?php\n$<elsewhere>s = \"It's \\$<caret>5\";\n"));
    // A line break can't be written between single quotes: the string stays as it is.
    assertEquals("<?php\n$s = \"a\\n\";\n", apply(PhpReplaceQuotesIntention.class, "<?php\n$s = \"<caret>a\\n\";\n"));
  }

  @Test
  void statementsAreRewritten() throws Exception {
    // Case 1 falls through into case 2. Copying gives it its own copy of case 2's body, which ends
    // right against case 2 with no line break.
    assertEquals("<?php\nswitch ($a) {\n    case 1:\n    echo 2;\n        break;case 2:\n        echo 2;\n        break;\n}\n",
                 apply(PhpCopySwitchBranchIntention.class, "<?php\nswitch ($a) {\n    ca<caret>se 1:\n    ca<elsewhere>se 2:\n        echo 2;\n        break;\n}\n"));
    // Extracting $b from $a && $b nests the if on $a inside a new if on $b.
    assertEquals("<?php\nif ($b) {if ($a) {\n    f();\n}}\n",
                 apply(PhpExtractConditionIntention.class, "<?php\nif ($a && $<caret>b) {\n    f<elsewhere>();\n}\n"));
    // Two branches assigning the same variable become one assignment of a ternary, written without
    // spaces.
    assertEquals("<?php\n$y = 0;\n$x=$a?1:2;\n",
                 apply(PhpReplaceIfWithTernaryIntention.class, "<?php\n$<elsewhere>y = 0;\ni<caret>f ($a) {\n    $x = 1;\n} else {\n    $x = 2;\n}\n"));
    assertEquals("<?php\nfunction f($a) {\n    return $a?1:2;\n}\n",
                 apply(PhpReplaceIfWithTernaryIntention.class, "<?php\nfunction f($a) {\n    i<caret>f ($a) {\n        return 1;\n    } else {\n        return 2;\n    }\n}\n"));
    assertEquals("<?php\nfunction f($a) {\n    return $a?$x = 1:$x = 2;\n}\n",
                 apply(PhpReplaceIfWithTernaryIntention.class, "<?php\nfunction f($a) {\n    i<caret>f ($a) {\n        return $x = 1;\n    } else {\n        return $x = 2;\n    }\n}\n"));
    // Different variables assigned in the branches make no ternary.
    assertFalse(offered(PhpReplaceIfWithTernaryIntention.class, "<?php\ni<caret>f ($a) {\n    $x = 1;\n} else {\n    $y = 2;\n}\n"));
  }

  @Test
  void aComparisonIsOneOperandOfAConditionToExtract() throws Exception {
    // %s is filled in with each condition. The extracted code is also run to confirm it still
    // gives the same result.
    String code = """
      <?php
      class Boat { public string $name = 'Ada'; public int $tons = 40; }
      function berth(Boat $b): string {
          if (%s) { return 'big'; }
          return 'none';
      }
      echo berth(new Boat());
      """;
    String extracted = apply(PhpExtractConditionIntention.class, code.formatted("$b-><caret>tons > 10 && $b->name !== ''"));
    // The expected text keeps $b->tons > 10 in the if and wraps the body in a nested if on
    // $b->name !== ''.
    assertEquals(code.formatted("$b->tons > 10").replace("{ return 'big'; }", "{if ($b->name !== '') { return 'big'; }}"), extracted);
    // With tons 40 and name 'Ada', both conditions hold, so the result must still be big.
    assertEquals("big", PhpInspectionTesting.php(extracted));
    // A lone comparison has no second operand to extract, so the intention is not offered.
    assertFalse(offered(PhpExtractConditionIntention.class, code.formatted("$b-><caret>tons > 10")));
  }

  @Test
  void constructorParametersBecomeTheFieldsTheyInitialize() throws Exception {
    // Only $name, which the body does not assign yet, gets a private field and an assignment at
    // the end of the body. $age keeps its existing assignment.
    assertEquals("<?php\nclass User {\nprivate $name;\n    public function __construct($name, $age) {\n        $this->age = $age;\n    $this->name = $name;}\n}\n",
                 apply(PhpInitializeFieldsIntention.class,
                       "<?php\nclass User {\n    public function __con<caret>struct($name, $age) {\n        $this->age = $<elsewhere>age;\n    }\n}\n"));
  }
}
