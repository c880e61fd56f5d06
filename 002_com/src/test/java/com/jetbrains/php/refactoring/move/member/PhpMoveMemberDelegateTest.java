/*
 * Exercises the PHP move-members handler registered on the move-handler extension point. One test
 * moves static members into a class in another namespace and rewrites their references elsewhere.
 * Another moves methods that depend on members that stay behind and expects those references to be
 * qualified so the code still runs. A third moves a member whose name the target already has and
 * expects nothing to change.
 */
package com.jetbrains.php.refactoring.move.member;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.move.MoveHandlerDelegate;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.lang.inspections.PhpInspectionTesting;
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
    // The true argument makes the field lookup find the class constant RATE.
    PsiElement[] members = {tax.findOwnMethodByName("apply"), tax.findOwnFieldByName("RATE", true)};
    // Takes the instance registered on the extension point, so the test also covers that
    // registration.
    MoveHandlerDelegate delegate = ExtensionPointName.<MoveHandlerDelegate>create("com.intellij.refactoring.moveHandler")
      .findExtensionOrFail(PhpMoveMemberDelegate.class);
    // canMove must accept a static method and a constant with a class as the target.
    assertTrue(delegate.canMove(members, money));

    delegate.doMove(source.getProject(), members, money);

    assertNull(tax.findOwnMethodByName("apply"));
    assertNull(tax.findOwnFieldByName("RATE", true));
    // In the target, the constant comes before the method, the constant gains public, and
    // self::RATE still resolves because RATE moved along.
    assertEquals("""
      class Money
      {
      public const RATE = 20;
      public static function apply($net) { return $net * (100 + self::RATE) / 100; }
      }""", money.getText());
    // The import is rewritten from Shop\Tax to Shop\Util\Money, and both static references follow
    // it.
    assertEquals("""
      <?php
      use Shop\\Util\\Money;

      echo Money::apply(10) + Money::RATE;
      """, manager.findFile(source.getProject().getBaseDir().findChild("cart.php")).getText());
  }

  @Test
  void theClassOfAStaticMemberThatStaysBehindIsImportedWhereSelfReachedIt(@TempDir Path dir) throws Exception {
    // fee() depends on rate(), which stays behind, and on parent::FLAT from Base. total() depends
    // only on fee(), which moves with it.
    String billing = """
      <?php
      namespace Clinic\\Money;
      class Base { public const FLAT = 2; }
      class Billing extends Base
      {
          public static function rate(): float { return 1.5; }
          public static function fee(int $visits): float { return $visits * self::rate() + parent::FLAT; }
          public static function total(int $visits): float { return self::fee($visits); }
      }
      """;
    // Audit.php declares its own Base in Clinic\Pay, so a bare Base there would name the wrong
    // class.
    PhpFile source = PhpTestProject.open(dir, "Billing.php", billing, "Audit.php", "<?php\nnamespace Clinic\\Pay;\nclass Audit {}\nclass Base {}\n");
    PsiManager manager = PsiManager.getInstance(source.getProject());
    // skip(1) picks Billing, the second class in the file after Base.
    PhpClass from = PsiTreeUtil.findChildrenOfType(source, PhpClass.class).stream().skip(1).findFirst().orElseThrow();
    PhpFile target = (PhpFile)manager.findFile(source.getProject().getBaseDir().findChild("Audit.php"));
    PhpClass audit = PsiTreeUtil.findChildOfType(target, PhpClass.class);
    new PhpMoveMemberDelegate().doMove(source.getProject(), new PsiElement[]{from.findOwnMethodByName("fee"), from.findOwnMethodByName("total")}, audit);

    // self::rate() becomes Billing::rate() with a use statement. parent::FLAT becomes fully
    // qualified because Audit has no such parent and its namespace has another Base. self::fee
    // stays, since fee moved too.
    assertEquals("""
      <?php
      namespace Clinic\\Pay;
      use Clinic\\Money\\Billing;
      class Audit {
      public static function fee(int $visits): float { return $visits * Billing::rate() + \\Clinic\\Money\\Base::FLAT; }
      public static function total(int $visits): float { return self::fee($visits); }
      }
      class Base {}
      """, target.getText());
    // substring(5) drops the leading "<?php" of the target so that both texts form one script.
    // Then total(2) = fee(2) = 2 * 1.5 + 2 = 5.
    assertEquals("5", PhpInspectionTesting.php(source.getText() + target.getText().substring(5) + "echo Audit::total(2);"));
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
    // B already declares LIMIT, and no dialog hook is set here to accept the conflict.
    new PhpMoveMemberDelegate().doMove(file.getProject(), new PsiElement[]{classes[0].findOwnFieldByName("LIMIT", true)}, classes[1]);

    // The move is refused as a whole, so the file text is unchanged, including the A::LIMIT
    // reference.
    assertEquals(text, file.getText());
  }
}
