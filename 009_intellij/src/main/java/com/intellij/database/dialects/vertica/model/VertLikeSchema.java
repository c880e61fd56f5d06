/*
 * Adds a System flag, with a getter and a setter, to basic modifiable schemas.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModSchema;

public interface VertLikeSchema extends BasicModSchema {
  boolean isSystem();

  void setSystem(boolean system);
}
