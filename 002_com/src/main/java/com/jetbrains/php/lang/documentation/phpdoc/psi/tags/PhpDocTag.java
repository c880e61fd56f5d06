package com.jetbrains.php.lang.documentation.phpdoc.psi.tags;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import org.jetbrains.annotations.NotNull;

/**
 * A tag of a doc comment.
 */
public interface PhpDocTag extends PhpDocPsiElement, PhpTypedElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpDocTag;
  PhpDocTag[] EMPTY_ARRAY = new PhpDocTag[0];

  /**
   * The tag's name with its @, e.g. "@param".
   */
  @NotNull
  String getName();

  @NotNull
  default CharSequence getNameCS() {
    return getName();
  }

  /**
   * The text after the tag's name, its types and its variable.
   */
  String getTagValue();
}
