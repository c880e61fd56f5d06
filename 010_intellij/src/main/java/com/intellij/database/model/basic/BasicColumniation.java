package com.intellij.database.model.basic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * An element over columns of its table or view, named in order (a key, an index, a trigger).
 */
public interface BasicColumniation extends BasicElement {
  @Nullable BasicLikeTable getLikeTable();

  @NotNull List<String> getColNames();
}
