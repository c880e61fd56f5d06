/*
 * Supplies PHP breadcrumb entries, accepting only classes, functions and namespaces. Labels use
 * the namespace's fully qualified name or another element's plain name. Functions get `()`,
 * preceded by `ƛ` for closures, and anonymous classes get `class@anonymous` appended. The tooltip
 * names the class kind.
 */
package com.jetbrains.php.lang.psi;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.ui.breadcrumbs.BreadcrumbsProvider;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;

import org.jetbrains.annotations.NotNull;

public class PhpBreadcrumbsInfoProvider implements BreadcrumbsProvider {
  /**
   * Single-entry array handed back as is by `getLanguages`.
   */
  Language[] ourLanguages = new Language[]{PhpLanguage.INSTANCE};

  public Language[] getLanguages() {
    return ourLanguages;
  }

  public boolean acceptElement(@NotNull PsiElement e) {
    return e instanceof PhpClass || e instanceof Function || e instanceof PhpNamespace;
  }

  @NotNull
  public String getElementInfo(@NotNull PsiElement element) {
    if (!(element instanceof PhpNamedElement)) return element.toString();
    final PhpNamedElement namedElement = (PhpNamedElement)element;
    StringBuilder out = new StringBuilder();
    // For example, a function `foo` shows as `foo()`, and a closure shows its name followed by
    // `ƛ()`.
    out.append(namedElement instanceof PhpNamespace ? namedElement.getFQN() : namedElement.getName());

    if (namedElement instanceof Function) {
      if (((Function)namedElement).isClosure()) {
        out.append("ƛ");
      }
      out.append("()");
    }
    if (namedElement instanceof PhpClass && ((PhpClass)namedElement).isAnonymous()) {
      out.append("class@anonymous");
    }
    return out.toString();
  }

  public String getElementTooltip(@NotNull PsiElement e) {
    if (e instanceof PhpClass) {
      // Trait is checked before interface, and every other class falls back to "Class".
      return ((PhpClass)e).isTrait() ? "Trait" : (((PhpClass)e).isInterface() ? "Interface" : "Class");
    }
    return e.toString();
  }
}
