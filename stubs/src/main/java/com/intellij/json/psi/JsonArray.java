// Stand-in for the host IDE's JSON array PSI: brackets around values.
package com.intellij.json.psi;

public final class JsonArray extends JsonValue {
  JsonArray() {
    super(JsonPsiParser.ARRAY);
  }
}
