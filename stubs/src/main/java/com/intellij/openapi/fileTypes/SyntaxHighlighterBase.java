// Stand-in for the host IDE's syntax highlighter base: helpers to map token types to colour keys.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Map;

public abstract class SyntaxHighlighterBase implements SyntaxHighlighter {
  public static TextAttributesKey[] pack(TextAttributesKey key) {
    return key == null ? new TextAttributesKey[0] : new TextAttributesKey[]{key};
  }

  public static void fillMap(Map<IElementType, TextAttributesKey> map, TokenSet keys, TextAttributesKey value) {
    for (IElementType type : keys.getTypes()) {
      map.put(type, value);
    }
  }
}
