/*
 * Checks the quick fixes that the parameter-count mismatch inspection offers on a call passing one
 * argument more than the function takes. problem takes the first problem found in a file, a quick
 * fix is run by its index, and the resulting text is compared. In the cases shown, index 0 puts
 * the new parameter at the extra argument's place and index 1 puts it first, typed from the extra
 * argument. Where the function has other calls a dialog opens. DialogWrapper.setUser installs a
 * callback that gets the dialog's root component, edits it through find and returns true. Each
 * test clears that shared callback in finally so it cannot reach later code.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ex.QuickFixWrapper;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.refactoring.ui.MethodSignatureComponent;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpChangeFunctionSignatureFromUsageQuickFixTest {
  /** The problem of the call, as the host lists it with its fixes. */
  private static ProblemDescriptor problem(PhpFile file) {
    // Takes the first problem the inspection lists for the file.
    return inspect(PhpMethodParametersCountMismatchInspection.class, file).get(0);
  }

  /** The first component under the root of the class, with the text where one is given. */
  private static <C extends Component> C find(Component root, Class<C> componentClass, String... text) {
    // A component matches when it is of the class and, if a text is given, is a JLabel or button
    // with exactly that text; with a text, no other kind matches. The search goes depth-first,
    // parent before children.
    if (componentClass.isInstance(root) && (text.length == 0 || (root instanceof JLabel && text[0].equals(((JLabel)root).getText()) || root instanceof AbstractButton && text[0].equals(((AbstractButton)root).getText())))) return componentClass.cast(root);
    // Components that are not containers have no children, which ends the recursion; an empty
    // search yields null.
    for (Component child : root instanceof Container ? ((Container)root).getComponents() : new Component[0]) {
      C found = find(child, componentClass, text);
      if (found != null) return found;
    }
    return null;
  }

  @Test
  void aCallWithOneArgumentTooManyGivesTheFunctionAParameterAfterOrBeforeTheMatchingOnes(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir.resolve("a"), "<?php\nfunction area(int $width) {}\narea(2, 'x');\n");
    ProblemDescriptor problem = problem(file);
    // The first two quick fixes carry the same name, and the third opens the full change-signature
    // dialog.
    assertEquals(List.of("<html>Change signature of area(int $width, <b>string $value</b>)</html>",
                         "<html>Change signature of area(int $width, <b>string $value</b>)</html>", "Change signature..."),
                 Arrays.stream(problem.getFixes()).map(LocalQuickFix::getName).toList());
    // The extra argument 'x' makes the new parameter a string, placed after $width.
    QuickFixWrapper.invoke(problem, 0);
    assertEquals("<?php\nfunction area(int $width, string $value) {}\narea(2, 'x');\n", file.getText());
    // The changed text, inspected again from a new file, has no mismatch left.
    assertEquals(List.of(), inspect(PhpMethodParametersCountMismatchInspection.class, write(dir.resolve("fixed"), file.getText())));

    PhpFile reversed = write(dir.resolve("b"), "<?php\nfunction area(int $width) {}\narea(2, 3);\n");
    // Index 1 puts the new int parameter first, so $width moves to the second place and 2 now
    // feeds $value.
    QuickFixWrapper.invoke(problem(reversed), 1);
    assertEquals("<?php\nfunction area(int $value, int $width) {}\narea(2, 3);\n", reversed.getText());
  }

  @Test
  void anArrayArgumentMatchesAParameterDocumentedAsAnArrayOfAType(@TempDir Path dir) throws Exception {
    // The doc comment's int[] lets the array $parts match $values, so only 3 is extra and the new
    // parameter is int.
    PhpFile file = write(dir, "<?php\n/**\n * @param int[] $values\n */\nfunction sum(array $values) {}\n$parts = [];\nsum($parts, 3);\n");
    ProblemDescriptor problem = problem(file);
    assertEquals("<html>Change signature of sum(array $values, <b>int $value</b>)</html>", problem.getFixes()[0].getName());
    QuickFixWrapper.invoke(problem, 0);
    assertEquals("<?php\n/**\n * @param int[] $values\n */\nfunction sum(array $values, int $value) {}\n$parts = [];\nsum($parts, 3);\n", file.getText());
  }

  @Test
  void withTwoCallSitesTheDialogAsksForTheNewParametersValueThenChangesTheFunctionAndTheOtherCallOnly(@TempDir Path dir) throws Exception {
    String text = "<?php\nfunction area2(int $w, int $h) { return $w * $h; }\necho area2(1, 2, 3), \"\\n\";\necho area2(4, 5), \"\\n\";\n";
    PhpFile file = write(dir, text);
    // The dialog shows this refusal when the new parameter has no value for the call that does not
    // pass it; the callback then fills one in.
    String refused = "Parameter int $value needs a default value for the calls";
    List<String> seen = new ArrayList<>();
    // Runs for each dialog: records the refusal text if that label is there, else the signature
    // preview, and accepts.
    DialogWrapper.setUser(root -> {
      JLabel refusal = find(root, JLabel.class, refused);
      seen.add(refusal != null ? refusal.getText() : find(root, MethodSignatureComponent.class).getText());
      // Row 2 is the new third parameter and column 2 its value for calls that lack it, so 7 is
      // what area2(4, 5) receives.
      if (refusal != null) find(root, JTable.class).getModel().setValueAt("7", 2, 2);
      return true;
    });
    try {
      QuickFixWrapper.invoke(problem(file), 0);
    }
    finally {
      DialogWrapper.setUser(null);
    }
    // The signature dialog comes first, the refusal second.
    assertEquals(List.of("function area2(int $w, int $h, int $value)", refused), seen);
    assertEquals(text.replace("int $h)", "int $h, int $value)").replace("area2(4, 5)", "area2(4, 5, 7)"), file.getText());
    // The php helper must give the same result for the text before and after the change.
    assertEquals(php(text), php(file.getText()));
  }

  @Test
  void aNewParameterKeepsTheArgumentEachCallPassesAtItsPlaceAndMovesWithIt(@TempDir Path dir) throws Exception {
    // Two calls pass a second string and one passes only the message.
    String text = "<?php\nfunction log_line(string $m) { echo \"$m\\n\"; }\nlog_line('disk full', 'error');\n" +
                  "log_line('cache warm', 'debug');\nlog_line('ok');\n";
    PhpFile file = write(dir.resolve("a"), text);
    DialogWrapper.setUser(root -> {
      // Row 1 is the new second parameter; 'info' goes only to the call without a second argument.
      find(root, JTable.class).getModel().setValueAt("'info'", 1, 2);
      return true;
    });
    // The extra 'cm' is the third argument of the first call, and the second call passes none.
    String boxText = "<?php\nfunction box(int $w, int $h) { echo $w * $h, \"\\n\"; }\nbox(2, 3, 'cm');\nbox(4, 5);\n";
    PhpFile box = write(dir.resolve("b"), boxText);
    try {
      QuickFixWrapper.invoke(problem(file), 0);
      DialogWrapper.setUser(root -> {
        // Move Up shifts the new parameter above $h, and the call that passed 'cm' gets that
        // argument moved along with it.
        find(root, AbstractButton.class, "Move Up").doClick();
        // After the move the new parameter is row 1, and 'mm' fills it for box(4, 5), giving
        // box(4, 'mm', 5).
        find(root, JTable.class).getModel().setValueAt("'mm'", 1, 2);
        return true;
      });
      QuickFixWrapper.invoke(problem(box), 0);
    }
    finally {
      DialogWrapper.setUser(null);
    }
    assertEquals(text.replace("string $m)", "string $m, string $value)").replace("log_line('ok')", "log_line('ok', 'info')"), file.getText());
    assertEquals("<?php\nfunction box(int $w, string $value, int $h) { echo $w * $h, \"\\n\"; }\nbox(2, 'cm', 3);\nbox(4, 'mm', 5);\n",
                 box.getText());
    // php of the new text must equal php of the old text with 'cm' dropped, since the body reads
    // only $w and $h.
    assertEquals(php(boxText.replace(", 'cm'", "")), php(box.getText()));
  }

  @Test
  void aNewParameterBeforeOrBetweenOldOnesTakesTheArgumentAtItsPlaceOnlyInCallsThatPassTheExtraOne(@TempDir Path dir) throws Exception {
    // 'h2' is the extra leading argument of the first call, and index 1 puts the new parameter
    // first.
    PhpFile label = write(dir.resolve("a"), "<?php\nfunction label(string $text) {}\nlabel('h2', 'Intro');\nlabel('Outro');\n");
    // The extra true stands between two matching arguments, so index 0 puts the new parameter
    // second and types it bool.
    PhpFile greet = write(dir.resolve("b"), "<?php\nfunction greet(string $name, int $times) {}\ngreet('Ann', true, 2);\ngreet('Bo', 3);\n" +
                                            "greet('Cy', false, 1);\n");
    try {
      DialogWrapper.setUser(root -> {
        // Column 1 holds the parameter name and column 2 the value for calls that do not pass it;
        // row 0 is the new first parameter.
        find(root, JTable.class).getModel().setValueAt("$tag", 0, 1);
        find(root, JTable.class).getModel().setValueAt("'p'", 0, 2);
        return true;
      });
      QuickFixWrapper.invoke(problem(label), 1);
      DialogWrapper.setUser(root -> {
        find(root, JTable.class).getModel().setValueAt("$loud", 1, 1);
        find(root, JTable.class).getModel().setValueAt("false", 1, 2);
        return true;
      });
      QuickFixWrapper.invoke(problem(greet), 0);
    }
    finally {
      DialogWrapper.setUser(null);
    }
    // label('h2', 'Intro') keeps both arguments, and only the call without the extra one gets 'p'.
    assertEquals("<?php\nfunction label(string $tag, string $text) {}\nlabel('h2', 'Intro');\nlabel('p', 'Outro');\n", label.getText());
    // Calls that passed true or false keep it, while greet('Bo', 3) gets false at the new place.
    assertEquals("<?php\nfunction greet(string $name, bool $loud, int $times) {}\ngreet('Ann', true, 2);\ngreet('Bo', false, 3);\n" +
                 "greet('Cy', false, 1);\n", greet.getText());
  }
}
