/*
 * Dialect-level name for BasicModSourceAware that adds no members.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModSourceAware;

public interface SFlakeSourceAware extends BasicModSourceAware { }
