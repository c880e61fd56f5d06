/*
 * Inserts underscore digit separators into a PHP numeric literal when the project language level
 * supports them. isAvailable and invoke both work on the literal token under the caret, whose
 * parent must be a NUMBER element; canAddNumberSeparators decides whether grouping would change
 * anything, and addNumberSeparators builds the new text that replaces the whole NUMBER element.
 * Integer digits are grouped from the right, float fractions from the left, and radix prefixes and
 * exponents are copied unchanged.
 */
package com.jetbrains.php.lang.intentions;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;

import org.jetbrains.annotations.NotNull;

public class PhpAddNumberSeparatorsIntention extends PsiElementBaseIntentionAction {
  public static final String NAME = "Add number separators";

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!PhpWorkaroundUtil.isIntentionAvailable(element)) return false;
    PhpLanguageLevel languageLevel = PhpProjectConfigurationFacade.getInstance(element.getProject()).getLanguageLevel();
    if (!languageLevel.hasFeature(PhpLanguageFeature.NUMERIC_LITERALS_SEPARATORS)) return false;
    // The element is the literal token itself; its element type selects the group size and prefix
    // handling below.
    if (!PhpPsiUtil.isOfType(element.getParent(), PhpElementTypes.NUMBER)) return false;
    return canAddNumberSeparators(element.getText(), PsiUtilCore.getElementType(element));
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    String textWithSeparators = addNumberSeparators(element.getText(), PsiUtilCore.getElementType(element));
    PsiElement elementWithSeparators = PhpPsiElementFactory.createFromText(project, PhpElementTypes.NUMBER, textWithSeparators);
    // If the text cannot be parsed back as a NUMBER, the literal is left unchanged.
    if (elementWithSeparators == null) return;
    element.getParent().replace(elementWithSeparators);
  }

  private static int getSeparatorDist(IElementType type) {
    // Decimal integers and floats group by three digits; hex, binary and octal group by four.
    final boolean isDecimal = type == PhpTokenTypes.DECIMAL_INTEGER || type == PhpTokenTypes.FLOAT_LITERAL;
    return isDecimal ? 3 : 4;
  }

  /**
   * Number of leading prefix characters copied before grouping: two for hex and binary, one for
   * octal, none otherwise.
   */
  private static int getNumberPrefixLength(IElementType type) {
    if (type == PhpTokenTypes.HEX_INTEGER || type == PhpTokenTypes.BINARY_INTEGER) {
      return 2;
    }
    else if (type == PhpTokenTypes.OCTAL_INTEGER) {
      return 1;
    }
    return 0;
  }

  /**
   * Only called for float literals, since e and E are digits in hex literals; returns the full
   * length when there is no exponent.
   */
  private static int getLengthBeforeExponent(String floatText) {
    int expIndex = StringUtil.indexOfAny(floatText, "eE");
    return expIndex != -1 ? expIndex : floatText.length();
  }

  private static String addNumberSeparators(String text, IElementType type) {
    int separatorDist = getSeparatorDist(type);
    StringBuilder builder = new StringBuilder();

    // Example 1234.56789e10: integer part 1234 gives 1_234, fraction 56789 gives 567_89, and e10
    // is appended as is, yielding 1_234.567_89e10.
    if (type == PhpTokenTypes.FLOAT_LITERAL) {
      int dotIndex = text.indexOf('.');
      final int lengthBeforeExponent = getLengthBeforeExponent(text);
      if (dotIndex != -1) {
        appendRightAlignedNumberSeparators(builder, text.substring(0, dotIndex), separatorDist);
        builder.append('.');
        appendLeftAlignedNumberSeparators(builder, text.substring(dotIndex + 1, lengthBeforeExponent), separatorDist);
      }
      else {
        // A float without a dot, such as 12345e3, only has its mantissa grouped, giving 12_345e3.
        appendRightAlignedNumberSeparators(builder, text.substring(0, lengthBeforeExponent), separatorDist);
      }
      builder.append(text, lengthBeforeExponent, text.length());
    }
    else {
      final int prefixLength = getNumberPrefixLength(type);
      builder.append(text, 0, prefixLength);
      appendRightAlignedNumberSeparators(builder, text.substring(prefixLength), separatorDist);
    }

    return builder.toString();
  }

  private static void appendRightAlignedNumberSeparators(StringBuilder builder, String number, int separatorDist) {
    // Starting at length mod distance puts the short group first: 1234567 with distance 3 starts
    // at 1 and yields 1_234_567.
    appendNumberSeparators(builder, number, separatorDist, number.length() % separatorDist);
  }

  private static void appendLeftAlignedNumberSeparators(StringBuilder builder, String number, int separatorDist) {
    appendNumberSeparators(builder, number, separatorDist, 0);
  }

  private static void appendNumberSeparators(StringBuilder builder, String number, int separatorDist, int firstSeparatorPos) {
    // A zero start would emit a leading underscore, so it moves to one full group: 123456 becomes
    // 123_456.
    if (firstSeparatorPos == 0) {
      firstSeparatorPos = separatorDist;
    }
    int prevPos = 0;
    for (int pos = firstSeparatorPos; pos < number.length(); pos += separatorDist) {
      builder.append(number, prevPos, pos);
      builder.append('_');
      prevPos = pos;
    }
    builder.append(number, prevPos, number.length());
  }

  private static boolean canAddNumberSeparators(String text, IElementType type) {
    // Literals that already contain a separator are not offered the intention.
    if (text.contains("_")) return false;
    int separatorDist = getSeparatorDist(type);
    final int length = text.length();
    if (type == PhpTokenTypes.FLOAT_LITERAL) {
      int dotIndex = text.indexOf('.');
      final int lengthBeforeExponent = getLengthBeforeExponent(text);
      if (dotIndex != -1) {
        // True when either side of the dot has more digits than one group, e.g. 1234.5 (dot at 4)
        // or 1.23456.
        return dotIndex > separatorDist || (lengthBeforeExponent - dotIndex - 1 > separatorDist);
      }
      else {
        return lengthBeforeExponent > separatorDist;
      }
    }
    // The prefix is left out of the count: 0xABCD has length 6, not above 4 + 2, so it needs no
    // separator.
    return length > separatorDist + getNumberPrefixLength(type);
  }

  @Override
  @NotNull
  public String getFamilyName() {
    return NAME;
  }

  @Override
  @NotNull
  public String getText() {
    return NAME;
  }
}
