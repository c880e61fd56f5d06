// Stand-in for the host IDE's JSON string literal PSI: the quoted text.
package com.intellij.json.psi;

import com.google.gson.JsonParser;
import com.intellij.psi.tree.IElementType;

public final class JsonStringLiteral extends JsonValue {
  static final IElementType STRING = new IElementType("STRING");

  JsonStringLiteral(String text) {
    super(STRING, text);
  }

  /** The string without quotes and escapes. */
  public String getValue() {
    return JsonParser.parseString(getText()).getAsString();
  }
}
