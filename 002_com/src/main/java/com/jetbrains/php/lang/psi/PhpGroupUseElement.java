package com.jetbrains.php.lang.psi;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import org.jetbrains.annotations.Nullable;

/**
 * One name of a group use statement, "use A\{B, function c as d}": its keyword, name and alias.
 */
public class PhpGroupUseElement {
  public final String keyword;
  public final String name;
  public final String alias;

  public PhpGroupUseElement(String keyword, String name, String alias) {
    this.keyword = keyword;
    this.name = name;
    this.alias = alias;
  }

  /**
   * The keyword of a use statement: none for classes, "function" or "const".
   */
  public enum PhpUseKeyword {
    CLASS(null), FUNCTION("function"), CONST("const");

    private final String myValue;

    PhpUseKeyword(String value) {
      myValue = value;
    }

    public String getValue() {
      return myValue;
    }
  }

  /**
   * The keyword the declaration of the use statement (the one it is in for none) is imported with, in its own place or after
   * the statement's use; else null.
   */
  @Nullable
  public static String getKeyword(PhpUse use, PhpUseList useList) {
    if (useList == null) useList = PhpPsiUtil.getParentByCondition(use, PhpUseList.INSTANCEOF);
    for (PsiElement token : new PsiElement[]{use.getFirstChild(), PhpPsiUtil.getNextSiblingIgnoreWhitespace(useList.getFirstChild(), true)}) {
      if (PhpPsiUtil.isOfType(token, PhpTokenTypes.kwFUNCTION)) return PhpUseKeyword.FUNCTION.getValue();
      if (PhpPsiUtil.isOfType(token, PhpTokenTypes.kwCONST)) return PhpUseKeyword.CONST.getValue();
    }
    return null;
  }
}
