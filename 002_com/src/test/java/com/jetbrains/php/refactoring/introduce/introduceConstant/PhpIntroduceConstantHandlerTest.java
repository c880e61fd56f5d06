/*
 * Places the caret inside one of two equal string literals and runs the PHP introduce-constant
 * refactoring. A hook reads the suggested name and the state of the dialog's check box and accepts
 * the dialog. The test then expects one class constant with both literals replaced by a reference
 * to it.
 */
package com.jetbrains.php.refactoring.introduce.introduceConstant;

import com.intellij.lang.LanguageRefactoringSupport;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiDocumentManager;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class PhpIntroduceConstantHandlerTest {
  /**
   * 'admin' appears twice, in check() and in defaultRole(), which gives the refactoring a repeated
   * occurrence to replace.
   */
  private static final String ROLES = """
    <?php
    class Roles
    {
        public function check($role) { return $role == 'admin'; }
        public function defaultRole() { return 'admin'; }
    }
    """;

  @AfterEach
  void noUser() {
    // Resets the static dialog hook so that it does not leak into later tests.
    DialogWrapper.setUser(null);
  }

  @Test
  void aRepeatedLiteralBecomesAClassConstantInPlaceOfEachOccurrence(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "Roles.php", ROLES);
    // A one-element array lets the lambda pass the name it read back to the test body.
    String[] suggested = {null};
    DialogWrapper.setUser(root -> {
      JTextField name = find(root, JTextField.class);
      suggested[0] = name.getText();
      // The first check box found must already be ticked, and the replaced occurrence in
      // defaultRole() shows that it covers every occurrence.
      assertTrue(find(root, JCheckBox.class).isSelected());
      return true;
    });
    Editor editor = EditorFactory.getInstance().createEditor(PsiDocumentManager.getInstance(file.getProject()).getDocument(file), file.getProject());
    // indexOf finds the literal in check(), and the +2 puts the caret past the quote and the
    // letter a, inside the literal.
    editor.getCaretModel().moveToOffset(ROLES.indexOf("'admin'") + 2);
    LanguageRefactoringSupport.INSTANCE.forLanguage(PhpLanguage.INSTANCE).getIntroduceConstantHandler()
      .invoke(file.getProject(), editor, file, dataId -> null);

    // The suggested name is the literal's text in upper case: admin gives ADMIN.
    assertEquals("ADMIN", suggested[0]);
    // The constant goes in as the first class member, and both occurrences become self::ADMIN.
    assertEquals("""
      <?php
      class Roles
      {
      const ADMIN='admin';
          public function check($role) { return $role == self::ADMIN; }
          public function defaultRole() { return self::ADMIN; }
      }
      """, file.getText());
  }

  /**
   * Depth-first search that returns the component itself if it matches, otherwise the first match
   * among its descendants in child order, or null if none matches.
   */
  private static <T> T find(Component component, Class<T> aClass) {
    if (aClass.isInstance(component)) return aClass.cast(component);
    if (component instanceof Container container) {
      for (Component child : container.getComponents()) {
        T found = find(child, aClass);
        if (found != null) return found;
      }
    }
    return null;
  }
}
