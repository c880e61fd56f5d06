// Stand-in for the Python plug-in's string literal element: a quoted string, with any prefix, that may hold an injected language.
package com.jetbrains.python.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

public class PyStringLiteralExpression extends PsiElementBase implements StringLiteralExpression, PsiLanguageInjectionHost {
  static final IElementType STRING_LITERAL = new IElementType("Py:STRING_LITERAL_EXPRESSION");

  public PyStringLiteralExpression(String text) {
    super(STRING_LITERAL, text);
  }

  /** The range of the text between the quotes. */
  public TextRange getStringValueTextRange() {
    String text = getText();
    int prefix = 0;
    while (Character.isLetter(text.charAt(prefix))) prefix++;
    int quote = text.startsWith("'''", prefix) || text.startsWith("\"\"\"", prefix) ? 3 : 1;
    return new TextRange(prefix + quote, text.length() - quote);
  }

  @Override
  public String getStringValue() {
    String value = getStringValueTextRange().substring(getText());
    if (getText().substring(0, getStringValueTextRange().getStartOffset()).toLowerCase().contains("r")) return value;
    // Only \n and \t are decoded; any other escaped character comes out as itself, so \x41 gives
    // x41, unlike the Python plug-in, which decodes every Python escape.
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\\' && i + 1 < value.length()) {
        c = value.charAt(++i);
        c = c == 'n' ? '\n' : c == 't' ? '\t' : c;
      }
      result.append(c);
    }
    return result.toString();
  }
}
