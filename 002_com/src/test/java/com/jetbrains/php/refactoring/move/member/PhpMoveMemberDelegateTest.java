package com.jetbrains.php.refactoring.move.member;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.move.MoveHandlerDelegate;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class PhpMoveMemberDelegateTest {
  @Test
  void aStaticMethodAndAConstantMoveToAnotherClassAndTheirReferencesFollow(@TempDir Path dir) throws Exception {
    PhpFile source = PhpTestProject.open(dir, "Tax.php", """
      <?php
      namespace Shop;

      class Tax
      {
          const RATE = 20;
          public static function apply($net) { return $net * (100 + self::RATE) / 100; }
      }
      """, "Money.php", """
      <?php
      namespace Shop\\Util;

      class Money
      {
      }
      """, "cart.php", """
      <?php
      use Shop\\Tax;

      echo Tax::apply(10) + Tax::RATE;
      """);
    PsiManager manager = PsiManager.getInstance(source.getProject());
    PhpClass tax = PsiTreeUtil.findChildOfType(source, PhpClass.class);
    PhpClass money = PsiTreeUtil.findChildOfType(manager.findFile(source.getProject().getBaseDir().findChild("Money.php")), PhpClass.class);
    PsiElement[] members = {tax.findOwnMethodByName("apply"), tax.findOwnFieldByName("RATE", true)};
    MoveHandlerDelegate delegate = ExtensionPointName.<MoveHandlerDelegate>create("com.intellij.refactoring.moveHandler")
      .findExtensionOrFail(PhpMoveMemberDelegate.class);
    assertTrue(delegate.canMove(members, money));

    delegate.doMove(source.getProject(), members, money);

    assertNull(tax.findOwnMethodByName("apply"));
    assertNull(tax.findOwnFieldByName("RATE", true));
    assertEquals("""
      class Money
      {
      public const RATE = 20;
      public static function apply($net) { return $net * (100 + self::RATE) / 100; }
      }""", money.getText());
    assertEquals("""
      <?php
      use Shop\\Util\\Money;

      echo Money::apply(10) + Money::RATE;
      """, manager.findFile(source.getProject().getBaseDir().findChild("cart.php")).getText());
  }

  @Test
  void aMemberTheTargetAlreadyHasIsAConflictThatNoOneAcceptsSoNothingMoves(@TempDir Path dir) throws Exception {
    String text = """
      <?php
      class A { const LIMIT = 1; }
      class B { const LIMIT = 2; }
      echo A::LIMIT;
      """;
    PhpFile file = PhpTestProject.open(dir, "ab.php", text);
    PhpClass[] classes = PsiTreeUtil.findChildrenOfType(file, PhpClass.class).toArray(new PhpClass[0]);
    new PhpMoveMemberDelegate().doMove(file.getProject(), new PsiElement[]{classes[0].findOwnFieldByName("LIMIT", true)}, classes[1]);

    assertEquals(text, file.getText());
  }
}
