/*
 * Sequence type here, without OraSequence's isBelongsToColumn member.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModSequence;

public interface SFlakeSequence extends BasicModSequence { }
