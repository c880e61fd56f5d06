/*
 * Root type of this dialect that adds nothing to BasicModRoot.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModRoot;

public interface SFlakeRoot extends BasicModRoot { }
