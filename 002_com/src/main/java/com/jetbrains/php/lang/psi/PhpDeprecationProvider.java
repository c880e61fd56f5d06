package com.jetbrains.php.lang.psi;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Decides whether an element marked @deprecated counts as deprecated; the providers registered under com.jetbrains.php.deprecationProvider.
 */
public interface PhpDeprecationProvider {
  ExtensionPointName<PhpDeprecationProvider> EP_NAME = ExtensionPointName.create("com.jetbrains.php.deprecationProvider");

  /**
   * Whether the element, deprecated since the version, counts as deprecated.
   */
  boolean isDeprecated(@NotNull PhpNamedElement element, @NotNull String version);

  /**
   * Whether the element, available since the version, can't be used yet.
   */
  boolean isNotAvailable(@NotNull PhpNamedElement element, @NotNull String sinceVersion);

  /**
   * The providers that have a say about the element: all of them.
   */
  @NotNull
  static List<PhpDeprecationProvider> getProvidersForElement(PhpNamedElement element) {
    return EP_NAME.getExtensionList();
  }
}
