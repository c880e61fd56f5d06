package com.jetbrains.php.lang.psi;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import java.util.List;

/**
 * Decides whether an element marked @deprecated counts as deprecated; the providers registered under com.jetbrains.php.deprecationProvider.
 */
public interface PhpDeprecationProvider {
  ExtensionPointName<PhpDeprecationProvider> EP_NAME = ExtensionPointName.create("com.jetbrains.php.deprecationProvider");

  /**
   * Whether the element, deprecated since the version, counts as deprecated.
   */
  boolean isDeprecated(PhpNamedElement element, String version);

  /**
   * Whether the element, available since the version, can't be used yet.
   */
  boolean isNotAvailable(PhpNamedElement element, String sinceVersion);

  /**
   * The providers that have a say about the element: all of them.
   */
  static List<PhpDeprecationProvider> getProvidersForElement(PhpNamedElement element) {
    return EP_NAME.getExtensionList();
  }
}
