// Stand-in for the host IDE's JSON object PSI: braces around properties.
package com.intellij.json.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public final class JsonObject extends JsonValue {
  static final IElementType OBJECT = new IElementType("OBJECT");

  JsonObject() {
    super(OBJECT);
  }

  public List<JsonProperty> getPropertyList() {
    List<JsonProperty> properties = new ArrayList<>();
    for (PsiElement child : getChildren()) {
      if (child instanceof JsonProperty property) properties.add(property);
    }
    return properties;
  }

  public JsonProperty findProperty(String name) {
    for (JsonProperty property : getPropertyList()) {
      if (property.getName().equals(name)) return property;
    }
    return null;
  }
}
