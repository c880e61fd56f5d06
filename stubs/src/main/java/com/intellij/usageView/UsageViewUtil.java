// Stand-in for the host IDE's usage view helpers: an element's kind as the find usages provider of its language names it.
package com.intellij.usageView;

import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

public final class UsageViewUtil {
  private static final ExtensionPointName<FindUsagesProvider> PROVIDERS = ExtensionPointName.create("com.intellij.lang.findUsagesProvider");

  private UsageViewUtil() {
  }

  /** The kind of the element, such as "method", from the first provider that names it; "element" where none does. */
  public static String getType(PsiElement element) {
    for (FindUsagesProvider provider : PROVIDERS.getExtensionList()) {
      String type = provider.canFindUsagesFor(element) ? provider.getType(element) : null;
      if (StringUtil.isNotEmpty(type)) return type;
    }
    return "element";
  }
}
