package com.jetbrains.php.lang.annotator;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The checks of PHP code that the host runs on each element of a PHP file: those of PhpAnnotatorVisitor.
 */
public class PhpAnnotator implements Annotator {
  @Override
  public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
    element.accept(new PhpAnnotatorVisitor(holder));
  }
}
