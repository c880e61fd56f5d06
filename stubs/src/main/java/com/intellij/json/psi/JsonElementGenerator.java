// Stand-in for the host IDE's JSON element generator: new PSI elements parsed from text.
package com.intellij.json.psi;

import com.google.gson.Gson;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.tree.LeafPsiElement;

public final class JsonElementGenerator {
  public JsonElementGenerator(Project project) {
  }

  public JsonStringLiteral createStringLiteral(String content) {
    // Gson by default also turns HTML characters such as < and & into Unicode escapes, which the
    // IDE's generator leaves as typed; the value read back is the same, the text differs.
    return (JsonStringLiteral)parse(new Gson().toJson(content));
  }

  public JsonProperty createProperty(String name, String value) {
    return ((JsonObject)parse("{" + new Gson().toJson(name) + ": " + value + "}")).getPropertyList().get(0);
  }

  public PsiElement createComma() {
    return new LeafPsiElement(JsonPsiParser.COMMA, ",");
  }

  private static PsiElement parse(String text) {
    PsiElementBase holder = new PsiElementBase(JsonPsiParser.ERROR);
    JsonPsiParser.parse(holder, text);
    return holder.getFirstChild();
  }
}
