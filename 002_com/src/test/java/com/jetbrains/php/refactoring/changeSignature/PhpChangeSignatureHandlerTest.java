/*
 * Drives the PHP change-signature refactoring without a screen. DialogWrapper.setUser installs a
 * callback that receives each dialog's root component, edits the dialog through the helpers and
 * returns true to press OK or false to cancel. find walks the Swing tree, parameters reads the
 * parameter table model, press selects a row and clicks a button by its text, and changeSignature
 * starts the handler on the first function or method in a file. Each test compares the changed
 * source, often with a second file of callers; several also run the code before and after with
 * PhpInspectionTesting.php and compare the output.
 */
package com.jetbrains.php.refactoring.changeSignature;

import com.intellij.lang.LanguageRefactoringSupport;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.EditorTextField;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.inspections.PhpInspectionTesting;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.Function;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.*;

class PhpChangeSignatureHandlerTest {
  /**
   * The doc block lists both parameters, so the tests can check that its tags follow a reorder and
   * a rename.
   */
  private static final String CALC = """
    <?php
    class Calc {
        /**
         * @param int $a
         * @param int $b
         */
        public function sub($a, $b) { return $a - $b; }
    }
    """;
  private static final String USE = """
    <?php
    $calc = new Calc();
    echo $calc->sub(1, 2);
    """;

  @AfterEach
  void noUser() {
    // Clearing the callback after every test keeps one test's dialog answers out of the next.
    DialogWrapper.setUser(null);
  }

  /** The first component of the dialog a user sees that is of the class and passes the test. */
  private static <C extends Component> C find(Component root, Class<C> componentClass, Predicate<C> test) {
    // The search is depth-first and checks a component before its children, in child order; it
    // returns the first match, or null when none matches.
    if (componentClass.isInstance(root) && test.test(componentClass.cast(root))) return componentClass.cast(root);
    if (root instanceof Container container) {
      for (Component child : container.getComponents()) {
        C found = find(child, componentClass, test);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The rows of the dialog's parameter table. */
  private static PhpParameterTableModel parameters(Component root) {
    // The dialog's first JTable is the parameter table, and its model is cast to
    // PhpParameterTableModel.
    return (PhpParameterTableModel)find(root, JTable.class, table -> true).getModel();
  }

  /** Selects the row of the parameter table (none for -1 keeps the selection) and presses the button of the text beside it. */
  private static void press(Component root, int row, String button) {
    // Move and Remove act on the selected row, so it is chosen first; passing -1 keeps the current
    // selection, such as a row just added.
    if (row >= 0) find(root, JTable.class, table -> true).setRowSelectionInterval(row, row);
    find(root, JButton.class, each -> button.equals(each.getText())).doClick();
  }

  private static void changeSignature(PhpFile file, Predicate<Component> user) {
    // The callback runs each time a dialog is shown; its result decides between OK and cancel.
    DialogWrapper.setUser(user::test);
    // The handler gets the first Function in the file, which for CALC is the method sub, and a
    // data context that answers null to every key.
    LanguageRefactoringSupport.INSTANCE.forLanguage(PhpLanguage.INSTANCE).getChangeSignatureHandler()
      .invoke(file.getProject(), new PsiElement[]{PsiTreeUtil.findChildOfType(file, Function.class)}, dataId -> null);
  }

  @Test
  void aNewParameterWithADefaultReachesTheCallsInAnotherFileAndParametersAreRenamedAndReordered(@TempDir Path dir) throws Exception {
    PhpFile calc = PhpTestProject.open(dir, "Calc.php", CALC, "use.php", USE);
    // Starting rows are [$a, $b]. Move Down on row 0 gives [$b, $a], and row 1 is renamed to $x;
    // Add appends row 2, named $c with default 10. So sub(1, 2) becomes sub(2, 1, 10): each
    // argument follows its parameter and the new one takes the default.
    changeSignature(calc, root -> {
      PhpParameterTableModel model = parameters(root);
      press(root, 0, "Move Down");
      model.setValueAt("$x", 1, PhpParameterTableModel.NAME_COLUMN);
      press(root, -1, "Add");
      model.setValueAt("$c", 2, PhpParameterTableModel.NAME_COLUMN);
      model.setValueAt("10", 2, PhpParameterTableModel.DEFAULT_VALUE_COLUMN);
      return true;
    });

    // The body follows the rename, and the doc tags follow both the reorder and the rename; the
    // declaration shows $c without a default.
    assertEquals("""
      <?php
      class Calc {
          /**
           * @param int $b
           * @param int $x
           */
          public function sub($b, $x, $c) { return $x - $b; }
      }
      """, calc.getText());
    PhpFile use = (PhpFile)PsiManager.getInstance(calc.getProject()).findFile(calc.getProject().getBaseDir().findChild("use.php"));
    assertEquals(USE.replace("sub(1, 2)", "sub(2, 1, 10)"), use.getText());
  }

  @Test
  void aFunctionImportedByUseFunctionIsRenamedInItsImportsAndItsCallsGetTheNewArgument(@TempDir Path dir) throws Exception {
    String lib = "<?php\nnamespace Tools\\Text;\nfunction pad(string $word, int $width) { return str_pad($word, $width, '.'); }\n";
    PhpFile file = PhpTestProject.open(dir, "lib.php", lib, "shop.php",
                                       "<?php\nnamespace Shop;\nuse function Tools\\Text\\{pad, pad as quote};\necho pad('b', 2, 9), quote('c', 3);\n");
    changeSignature(file, root -> {
      press(root, -1, "Add");
      parameters(root).setValueAt("$end", 2, PhpParameterTableModel.NAME_COLUMN);
      parameters(root).setValueAt("'!'", 2, PhpParameterTableModel.DEFAULT_VALUE_COLUMN);
      // The method name is edited in the text field that shows "pad".
      find(root, EditorTextField.class, field -> field.getText().equals("pad")).setText("fill");
      return true;
    });

    PhpFile shop = (PhpFile)PsiManager.getInstance(file.getProject()).findFile(file.getProject().getBaseDir().findChild("shop.php"));
    // The import and the direct call are renamed, while the alias quote is kept; both calls get
    // '!' as the new third argument, which takes the place of the 9.
    assertEquals("<?php\nnamespace Shop;\nuse function Tools\\Text\\{fill, fill as quote};\necho fill('b', 2, '!'), quote('c', 3, '!');\n", shop.getText());
    // Lib and shop run as one script with shop's opening tag cut off: str_pad gives "b." and
    // "c..", printed together as "b.c..".
    assertEquals("b.c..", PhpInspectionTesting.php(file.getText() + shop.getText().substring("<?php\n".length())));
  }

  @Test
  void aRemovedParametersArgumentIsDroppedAndOneLeftOutBeforeAPassedOneGetsItsDefault(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "f.php", """
      <?php
      class Box { public function put($a, $b = 2, $c = 3) {} }
      (new Box())->put(1);
      (new Box())->put(1, 5, 6);
      """);
    // Rows start as [$a, $b = 2, $c = 3]. Removing row 1 leaves [$a, $c]; the added row sits at
    // index 2, and moving it up then down returns it there. Its name cell carries "= 0", which
    // becomes the declared default, while the default-value column, 7, fills the calls.
    changeSignature(file, root -> {
      PhpParameterTableModel model = parameters(root);
      press(root, 1, "Remove");
      press(root, -1, "Add");
      // The new row stays selected as it moves.
      press(root, -1, "Move Up");
      press(root, -1, "Move Down");
      model.setValueAt("$d = 0", 2, PhpParameterTableModel.NAME_COLUMN);
      model.setValueAt("7", 2, PhpParameterTableModel.DEFAULT_VALUE_COLUMN);
      return true;
    });

    // put(1) gets $c's own default, 3, because an argument for $d now follows it; put(1, 5, 6)
    // drops 5 with $b, keeps 6 and gets 7.
    assertEquals("""
      <?php
      class Box { public function put($a, $c = 3, $d = 0) {} }
      (new Box())->put(1, 3, 7);
      (new Box())->put(1, 6, 7);
      """, file.getText());
  }

  @Test
  void aFunctionWhoseClosureUsesOneOfItsParametersIsChanged(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "scale.php", """
      <?php
      function scale(array $xs, int $n): array
      {
          return array_map(function ($x) use ($n) { return $x * $n; }, $xs);
      }
      echo implode(',', scale([1, 2], 3));
      """);
    // A one-element array lets the lambda count how many times a dialog is shown.
    int[] shown = {0};
    // A refused OK shows the dialog again; the user then cancels.
    changeSignature(file, root -> {
      // Only the first call edits and confirms; any later call returns false.
      if (shown[0]++ > 0) return false;
      press(root, -1, "Add");
      parameters(root).setValueAt("$unit", 2, PhpParameterTableModel.NAME_COLUMN);
      parameters(root).setValueAt("''", 2, PhpParameterTableModel.DEFAULT_VALUE_COLUMN);
      return true;
    });

    // The declaration shows the new parameter without a default, while the call gets the default
    // text ''.
    assertTrue(file.getText().contains("function scale(array $xs, int $n, $unit): array"), file.getText());
    assertTrue(file.getText().contains("scale([1, 2], 3, '')"), file.getText());
    // scale([1, 2], 3, '') still multiplies each element by 3, printing "3,6".
    assertEquals("3,6", PhpInspectionTesting.php(file.getText()));
  }

  @Test
  void aParameterRenamedIsRenamedWhereArrowFunctionsAndClosuresCaptureIt(@TempDir Path dir) throws Exception {
    String code = """
      <?php
      function scaled(array $xs, int $factor): array
      {
          $offset = 1;
          $a = array_map(fn($x) => $x * $factor + $offset, $xs);
          $b = array_map(function ($x) use ($factor) { return $x - $factor; }, $xs);
          $c = array_map(fn($factor) => $factor, $xs);
          return array_merge($a, $b, $c);
      }
      echo implode(',', scaled([1, 2], 3));
      """;
    PhpFile file = PhpTestProject.open(dir, "scaled.php", code);
    changeSignature(file, root -> {
      // Row 1 is $factor; it is renamed to $k, with no other change.
      parameters(root).setValueAt("$k", 1, PhpParameterTableModel.NAME_COLUMN);
      return true;
    });

    // The arrow function fn($x) captures $factor and is renamed, as are the closure's use clause
    // and body. fn($factor) declares its own parameter of that name, so it is left alone, and
    // $offset is untouched.
    assertEquals(code.replace("int $factor", "int $k").replace("$x * $factor", "$x * $k").replace("use ($factor) { return $x - $factor", "use ($k) { return $x - $k"),
                 file.getText());
    assertEquals(PhpInspectionTesting.php(code), PhpInspectionTesting.php(file.getText()));
  }

  @Test
  void aParameterRenamedIsRenamedInTheDoubleQuotedStringsAndHeredocsThatHoldIt(@TempDir Path dir) throws Exception {
    String code = """
      <?php
      function greet(string $cook, int $bits): string
      {
          $card = <<<EOT
          Dear $cook: {$cook[0]}
          EOT;
          $plain = <<<'EOT'
          $cook
          EOT;
          return "Chef $cook says hi, {$cook}! bits=$bits \\$cook " . '$cook ' . $card . $plain;
      }
      echo greet('Ann', 3), "\\n";
      """;
    PhpFile file = PhpTestProject.open(dir, "greet.php", code);
    changeSignature(file, root -> {
      // Row 0 is $cook; it is renamed to $chef.
      parameters(root).setValueAt("$chef", 0, PhpParameterTableModel.NAME_COLUMN);
      return true;
    });

    // Interpolations in the heredoc and the double-quoted string are renamed, {$cook[0]} included.
    // The nowdoc, the escaped \$cook and the single-quoted '$cook ' are plain text and stay.
    assertEquals(code.replace("string $cook", "string $chef").replace("Dear $cook: {$cook[0]}", "Dear $chef: {$chef[0]}")
                   .replace("Chef $cook says hi, {$cook}", "Chef $chef says hi, {$chef}"), file.getText());
    assertEquals(PhpInspectionTesting.php(code), PhpInspectionTesting.php(file.getText()));
  }

  @Test
  void aMethodRenamedIsRenamedInTheCallsThatStringsHold(@TempDir Path dir) throws Exception {
    String code = """
      <?php
      class Guest
      {
          public string $name = 'Ann';
          public function tag(): string { return '#' . $this->name; }
          public function greet(Guest $g): string
          {
              return "Hello {$this->name}, meet $g->name ({$g->tag()}) {$g->tag()}{$g->tag()}\\n";
          }
      }
      echo (new Guest())->greet(new Guest());
      """;
    PhpFile file = PhpTestProject.open(dir, "guest.php", code);
    changeSignature(file, root -> {
      find(root, EditorTextField.class, field -> field.getText().equals("tag")).setText("label");
      return true;
    });

    // The word "tag" occurs only as the method's name and its calls, including the three inside
    // the double-quoted string, so replacing it throughout gives the expected text.
    assertEquals(code.replace("tag", "label"), file.getText());
    assertEquals(PhpInspectionTesting.php(code), PhpInspectionTesting.php(file.getText()));
  }

  @Test
  void anInvalidParameterNameIsRefusedAndNothingChanges(@TempDir Path dir) throws Exception {
    PhpFile calc = PhpTestProject.open(dir, "Calc.php", CALC, "use.php", USE);
    // A one-element array lets the lambda keep the label it finds.
    JLabel[] refusal = {null};
    changeSignature(calc, root -> {
      // The refused OK leaves the dialog open with the message; then the user cancels.
      refusal[0] = find(root, JLabel.class, label -> label.getText().startsWith("Invalid"));
      parameters(root).setValueAt("$1a", 0, PhpParameterTableModel.NAME_COLUMN);
      return refusal[0] == null;
    });

    assertEquals("Invalid parameter: $1a", refusal[0].getText());
    // Cancelling after the refusal leaves the file exactly as it was.
    assertEquals(CALC, calc.getText());
  }

  @Test
  void aNameThatIsNoIdentifierIsRefusedWithTheDialogKeptOpenUntilItIsCorrected(@TempDir Path dir) throws Exception {
    PhpFile calc = PhpTestProject.open(dir, "Calc.php", CALC, "use.php", USE);
    List<String> refusals = new ArrayList<>();
    changeSignature(calc, root -> {
      // Labels with null text are skipped before endsWith is called.
      JLabel refusal = find(root, JLabel.class, label -> label.getText() != null && label.getText().endsWith("is not a valid identifier"));
      if (refusal != null) refusals.add(refusal.getText());
      // The pattern matches both "sub" and "9sub": the first showing sets the bad "9sub", and
      // after the refusal the same field is changed to "diff".
      find(root, EditorTextField.class, field -> field.getText().matches("9?sub")).setText(refusal == null ? "9sub" : "diff");
      return true;
    });

    // Exactly one refusal was recorded, so the dialog was shown twice and the second OK went
    // through.
    assertEquals(List.of("9sub is not a valid identifier"), refusals);
    assertEquals(CALC.replace("function sub(", "function diff("), calc.getText());
    PhpFile use = (PhpFile)PsiManager.getInstance(calc.getProject()).findFile(calc.getProject().getBaseDir().findChild("use.php"));
    assertEquals(USE.replace("sub(1, 2)", "diff(1, 2)"), use.getText());
  }

  @Test
  void aConstructorsNewParameterReachesTheNewOfEachSubclassThatInheritsIt(@TempDir Path dir) throws Exception {
    // Kiosk and Stall inherit Shop's constructor, while Market declares its own and passes two
    // arguments to parent::__construct.
    String order = """
      <?php
      class Base {}
      class Shop extends Base
      {
          public function __construct(int $rows, string $town) { echo "shop $town rows $rows\n"; }
      }
      class Kiosk extends Shop {}
      class Stall extends Kiosk {}
      class Market extends Shop
      {
          public function __construct() { parent::__construct(6, 'bury'); }
      }
      $k = new Kiosk(2, 'ely');
      """;
    // new Market() passes no arguments, because Market's own constructor takes none.
    String main = "<?php\n$c = new Shop(5, 'hull');\n$e = new Kiosk(8, 'wells');\n$s = new Stall(1, 'rye');\n$m = new Market();\n";
    PhpFile file = PhpTestProject.open(dir, "order.php", order, "main.php", main);
    changeSignature(file, root -> {
      press(root, -1, "Add");
      parameters(root).setValueAt("bool", 2, PhpParameterTableModel.TYPE_COLUMN);
      parameters(root).setValueAt("$open", 2, PhpParameterTableModel.NAME_COLUMN);
      parameters(root).setValueAt("true", 2, PhpParameterTableModel.DEFAULT_VALUE_COLUMN);
      // With the "Initialize" box cleared, the constructor body gets no new statement, as the
      // expected text shows.
      find(root, JCheckBox.class, box -> box.getText().startsWith("Initialize")).setSelected(false);
      return true;
    });

    PhpFile use = (PhpFile)PsiManager.getInstance(file.getProject()).findFile(file.getProject().getBaseDir().findChild("main.php"));
    // Each "')" in main closes the arguments of a new of Shop or of a class inheriting its
    // constructor, so each gets ", true"; new Market() has none and is left alone.
    assertEquals(main.replace("')", "', true)"), use.getText());
    // In order.php, parent::__construct(6, 'bury') and new Kiosk(2, 'ely') also end in "')", and
    // both get the new argument.
    assertEquals(order.replace("string $town", "string $town, bool $open").replace("')", "', true)"), file.getText());
    // substring(6) drops "<?php\n" so the two files run as one script, and the output must be the
    // same before and after.
    assertEquals(PhpInspectionTesting.php(order + main.substring(6)), PhpInspectionTesting.php(file.getText() + use.getText().substring(6)));
  }
}
