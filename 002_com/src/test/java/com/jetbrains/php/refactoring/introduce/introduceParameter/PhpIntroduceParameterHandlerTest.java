/*
 * Selects an expression in a function body and runs the PHP introduce-parameter refactoring. A
 * hook names the new parameter in the dialog. The test checks the rewritten function and a call in
 * a second file, which must now pass the expression computed from its old argument.
 */
package com.jetbrains.php.refactoring.introduce.introduceParameter;

import com.intellij.lang.LanguageRefactoringSupport;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiManager;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JPanel;
import javax.swing.JTextField;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class PhpIntroduceParameterHandlerTest {
  private static final String PRICES = """
    <?php
    function gross($net) { return $net * 1.2; }
    """;

  @AfterEach
  void noUser() {
    // Resets the static dialog hook after each test.
    DialogWrapper.setUser(null);
  }

  @Test
  void anExpressionOfTheBodyBecomesAParameterThatTheCallsPass(@TempDir Path dir) throws Exception {
    // Opens two files in one project; the returned file is prices.php, the first of the pairs.
    PhpFile file = PhpTestProject.open(dir, "prices.php", PRICES, "cart.php", "<?php\necho gross(10 + 5);\n");
    DialogWrapper.setUser(root -> {
      ((JTextField)((JPanel)root.getComponent(0)).getComponent(1)).setText("amount");
      return true;
    });
    Editor editor = EditorFactory.getInstance().createEditor(PsiDocumentManager.getInstance(file.getProject()).getDocument(file), file.getProject());
    // The first ";" ends the return statement, so the selection is exactly "$net * 1.2".
    editor.getSelectionModel().setSelection(PRICES.indexOf("$net *"), PRICES.indexOf(";"));
    LanguageRefactoringSupport.INSTANCE.forLanguage(PhpLanguage.INSTANCE).getIntroduceParameterHandler()
      .invoke(file.getProject(), editor, file, dataId -> null);

    // $net was only used inside the selection, so the parameter is replaced outright by $amount.
    assertEquals("<?php\nfunction gross($amount) { return $amount; }\n", file.getText());
    PhpFile cart = (PhpFile)PsiManager.getInstance(file.getProject()).findFile(file.getProject().getBaseDir().findChild("cart.php"));
    // The call's argument takes the place of $net, with brackets that keep the order: gross(10 +
    // 5) becomes gross((10 + 5) * 1.2), that is 15 * 1.2 = 18.
    assertEquals("<?php\necho gross((10 + 5) * 1.2);\n", cart.getText());
  }
}
