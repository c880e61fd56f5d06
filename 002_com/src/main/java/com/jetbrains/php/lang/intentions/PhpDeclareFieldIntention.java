package com.jetbrains.php.lang.intentions;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

/** Declaring fields. */
public final class PhpDeclareFieldIntention {
  private PhpDeclareFieldIntention() {
  }

  /** The doc comment "@var type" of the field, for a known type; else null. */
  public static PhpDocComment getDocComment(Project project, PhpPsiElement field, PhpClass phpClass, PhpType type) {
    if (type.toStringResolved().isEmpty()) return null;
    String text = "/**\n * @var " + type.toStringResolved() + "\n */";
    return PhpPsiElementFactory.createFromText(project, PhpDocComment.class, text + "\nfunction f() {}");
  }
}
