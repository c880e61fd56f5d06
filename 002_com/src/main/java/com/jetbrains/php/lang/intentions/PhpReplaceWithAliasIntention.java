package com.jetbrains.php.lang.intentions;

import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.psi.PhpGroupUseElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

/**
 * Importing names under aliases.
 */
public final class PhpReplaceWithAliasIntention {
  private PhpReplaceWithAliasIntention() {
  }

  /**
   * An alias the scope can import the name under: NameAlias, else NameAlias2, NameAlias3...
   */
  public static String createUniqueClassAliasName(PhpPsiElement scope, String name, PhpGroupUseElement.PhpUseKeyword keyword) {
    String alias = name + "Alias";
    for (int i = 2; !PhpCodeInsightUtil.canImport(scope, "\\" + alias, keyword); i++) alias = name + "Alias" + i;
    return alias;
  }
}
