/*
 * Adds a DistKey flag, with a getter and a setter, to basic modifiable column-like elements.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModLikeColumn;

public interface VertLikeColumn extends BasicModLikeColumn {
  boolean isDistKey();

  void setDistKey(boolean distKey);
}
