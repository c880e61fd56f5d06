/*
 * Extension point through which plugins add quick fixes for deprecated PHP references.
 * PhpDeprecationInspection asks every registered provider, passing the reference and its
 * deprecated declaration, and merges the fixes they return.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiReference;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface PhpDeprecationQuickFixesProvider {
  ExtensionPointName<PhpDeprecationQuickFixesProvider> EP_NAME =
    ExtensionPointName.create("com.jetbrains.php.deprecationFixesProvider");

  /**
   * The result must not be null, so a provider with nothing to offer returns an empty collection.
   */
  @NotNull
  Collection<? extends LocalQuickFix> createFixes(@NotNull PsiReference deprecatedReference, @NotNull PhpNamedElement deprecatedElement);
}
