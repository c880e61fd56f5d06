package com.intellij.database.script;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A source text of one fragment, of one kind.
 */
public final class SingleFragmentText implements CompositeText, CompositeText.Fragment {
  private final String myText;
  private final Kind myKind;

  public SingleFragmentText(@NotNull String text, @NotNull Kind kind) {
    myText = text;
    myKind = kind;
  }

  @Override
  public @NotNull CharSequence getText() {
    return myText;
  }

  /**
   * The definition fragment: none when the only fragment is a comment.
   */
  @Override
  public @Nullable Fragment getContent() {
    return myKind == Kind.COMMENT ? null : this;
  }
}
