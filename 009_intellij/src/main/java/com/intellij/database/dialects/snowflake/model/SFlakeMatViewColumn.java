/*
 * Typed as BasicModTableOrViewColumn, so it is treated like view columns.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModTableOrViewColumn;

public interface SFlakeMatViewColumn extends BasicModTableOrViewColumn { }
