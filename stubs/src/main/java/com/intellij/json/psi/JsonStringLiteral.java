// Stand-in for the host IDE's JSON string literal PSI: the quoted text, one token.
package com.intellij.json.psi;

import com.google.gson.JsonParser;
import com.intellij.json.JsonElementTypes;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

public final class JsonStringLiteral extends JsonValue {
  static final IElementType STRING = new IElementType("STRING");

  JsonStringLiteral(String text) {
    super(STRING);
    add(new LeafPsiElement(JsonElementTypes.DOUBLE_QUOTED_STRING, text));
  }

  /** The string without quotes and escapes. */
  public String getValue() {
    return JsonParser.parseString(getText()).getAsString();
  }
}
