// Stand-in for the host IDE's token set: a fixed set of element types.
package com.intellij.psi.tree;

import com.intellij.psi.TokenType;

import java.util.Arrays;

public final class TokenSet {
  public static final TokenSet EMPTY = new TokenSet(new IElementType[0]);
  public static final TokenSet WHITE_SPACE = new TokenSet(new IElementType[]{TokenType.WHITE_SPACE});
  private final IElementType[] myTypes;

  private TokenSet(IElementType[] types) {
    myTypes = types;
  }

  public static TokenSet create(IElementType... types) {
    return new TokenSet(Arrays.stream(types).distinct().toArray(IElementType[]::new));
  }

  /** The types of any of the sets. */
  public static TokenSet orSet(TokenSet... sets) {
    return create(Arrays.stream(sets).flatMap(set -> Arrays.stream(set.myTypes)).toArray(IElementType[]::new));
  }

  public boolean contains(IElementType type) {
    for (IElementType each : myTypes) {
      if (each == type) return true;
    }
    return false;
  }

  public IElementType[] getTypes() {
    return myTypes.clone();
  }
}
