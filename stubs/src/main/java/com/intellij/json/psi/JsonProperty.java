// Stand-in for the host IDE's JSON property PSI: a name literal, a colon and a value.
package com.intellij.json.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

public final class JsonProperty extends PsiElementBase {
  static final IElementType PROPERTY = new IElementType("PROPERTY");

  JsonProperty() {
    super(PROPERTY);
  }

  public String getName() {
    return getNameElement().getValue();
  }

  public JsonStringLiteral getNameElement() {
    return (JsonStringLiteral)getFirstChild();
  }

  /** The value after the colon. */
  public JsonValue getValue() {
    PsiElement[] children = getChildren();
    return children.length > 1 && children[children.length - 1] instanceof JsonValue value ? value : null;
  }
}
