/*
 * Sequence type that adds an abstract isBelongsToColumn query for implementers to answer.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModSequence;

public interface OraSequence extends BasicModSequence {
  boolean isBelongsToColumn();
}
