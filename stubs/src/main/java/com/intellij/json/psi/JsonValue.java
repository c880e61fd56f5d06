// Stand-in for the host IDE's JSON value PSI: a literal leaf or an array.
package com.intellij.json.psi;

import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

public class JsonValue extends PsiElementBase {
  JsonValue(IElementType type) {
    super(type);
  }

  JsonValue(IElementType type, String text) {
    super(type, text);
  }
}
