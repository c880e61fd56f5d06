// Stand-in for the host IDE's injected language helpers: where an element of an injected fragment lies.
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public final class InjectedLanguageUtil {
  private InjectedLanguageUtil() {
  }

  /** Whether the element is in text that an injector put before or after the host's text: it stands nowhere in the host. */
  public static boolean isInInjectedLanguagePrefixSuffix(PsiElement element) {
    Project project = element.getProject();
    return project != null && InjectedLanguageManager.getInstance(project).isInPrefixOrSuffix(element);
  }
}
