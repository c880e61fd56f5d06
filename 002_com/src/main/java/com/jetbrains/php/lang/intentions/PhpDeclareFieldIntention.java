package com.jetbrains.php.lang.intentions;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.inspections.quickfix.PhpAddFieldDeclarationQuickFix;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

/**
 * Declaring fields.
 */
public final class PhpDeclareFieldIntention {
  private PhpDeclareFieldIntention() {
  }

  /**
   * Declares the field a reference names in the class: static for A::$b, of the type of what is assigned to it there, if
   * anything, with a "@var" doc comment of that type.
   */
  public static void insertFieldFromUsage(Project project, PhpClass phpClass, MemberReference reference, String name) {
    PsiElement assignment = reference.getParent();
    PsiElement value = assignment instanceof AssignmentExpression ? ((AssignmentExpression)assignment).getValue() : null;
    PhpType type = assignment instanceof AssignmentExpression && ((AssignmentExpression)assignment).getVariable() == reference &&
                   value instanceof PhpTypedElement ? ((PhpTypedElement)value).getType().global(project) : new PhpType();
    PsiElement field = PhpAddFieldDeclarationQuickFix.createField(project, phpClass, name, type, reference.isStatic());
    PhpAddFieldDeclarationQuickFix.addFieldToClass(phpClass, field, field != null ? getDocComment(project, (PhpPsiElement)field, phpClass, type) : null);
  }

  /**
   * The doc comment "@var type" of the field, for a known type; else null.
   */
  public static PhpDocComment getDocComment(Project project, PhpPsiElement field, PhpClass phpClass, PhpType type) {
    if (type.toStringResolved().isEmpty()) return null;
    String text = "/**\n * @var " + type.toStringResolved() + "\n */";
    return PhpPsiElementFactory.createFromText(project, PhpDocComment.class, text + "\nfunction f() {}");
  }
}
