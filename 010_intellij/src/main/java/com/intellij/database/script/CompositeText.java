package com.intellij.database.script;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A source text made of fragments of different kinds (comments, the object's definition).
 */
public interface CompositeText {
  @NotNull CharSequence getText();

  /**
   * The fragment that holds the object's definition, if any.
   */
  @Nullable Fragment getContent();

  enum Kind {
    COMMENT, CODE
  }

  interface Fragment {
    @NotNull CharSequence getText();
  }
}
