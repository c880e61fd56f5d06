/*
 * Runs the PHP extract-interface refactoring on a class and answers its dialog through a hook that
 * names the interface and picks two members. The test then checks which members were offered and
 * ticked, the text of the new interface file, and the class's new implements list.
 */
package com.jetbrains.php.refactoring.extract.extractInterface;

import com.intellij.lang.LanguageRefactoringSupport;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import java.awt.Component;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class PhpExtractInterfaceHandlerTest {
  @AfterEach
  void noUser() {
    // Clears the static dialog hook so that it cannot answer a dialog opened by a later test.
    DialogWrapper.setUser(null);
  }

  @Test
  void theTwoChosenPublicMethodsMakeAnInterfaceBesideTheClassWhichImplementsIt(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "Shop.php", """
      <?php
      namespace App;

      class Shop implements \\Countable
      {
          public function __construct() {}
          /** The items. */
          public function items(int $max): array { return []; }
          public function count(): int { return 0; }
          public function open() {}
          private function close() {}
      }
      """);
    // Records each check box as its label plus "+" if it started ticked or "-" if it did not,
    // before the hook changes it.
    List<String> offered = new ArrayList<>();
    DialogWrapper.setUser(root -> {
      List<Component> components = Arrays.asList(root.getComponents());
      // Each pass replaces the list, so only the children of the dialog's last top-level component
      // are searched.
      for (Component panel : root.getComponents()) components = Arrays.asList(((java.awt.Container)panel).getComponents());
      for (Component component : components) {
        if (component instanceof JTextField name) name.setText("Store");
        if (component instanceof JCheckBox box) {
          offered.add(box.getText() + (box.isSelected() ? "+" : "-"));
          // Ticks only items() and count(), so open(), which started ticked, stays out of the
          // interface.
          box.setSelected(box.getText().equals("items()") || box.getText().equals("count()"));
        }
      }
      return true;
    });
    // The handler gets the file's first PhpClass and a data context that answers null for every
    // key.
    LanguageRefactoringSupport.INSTANCE.forLanguage(PhpLanguage.INSTANCE).getExtractInterfaceHandler()
      .invoke(file.getProject(), new PsiElement[]{PsiTreeUtil.findChildOfType(file, PhpClass.class)}, dataId -> null);

    // The public methods other than the constructor start ticked, while the private close() and
    // the constructor are listed unticked.
    assertEquals(Set.of("close()-", "open()+", "count()+", "items()+", "__construct()-"), Set.copyOf(offered));
    // The interface is written to the project's base directory under the name typed into the
    // dialog, in the class's namespace. It keeps the doc comment and drops the method bodies.
    PsiElement store = PsiManager.getInstance(file.getProject()).findFile(file.getProject().getBaseDir().findChild("Store.php"));
    assertEquals("""
      <?php

      namespace App;

      interface Store
      {
      /** The items. */
      public function items(int $max): array;
      public function count(): int;
      }
      """, store.getText());
    // Store is added after the existing Countable, and the message argument shows the whole file
    // if the check fails.
    assertTrue(file.getText().contains("class Shop implements \\Countable, Store\n"), file.getText());
  }
}
