/*
 * Declares no members; only extends the basic source-aware element interface.
 */
package com.intellij.database.dialects.clickhouse.model;

import com.intellij.database.model.basic.BasicModSourceAware;

public interface CHouseSourceAware extends BasicModSourceAware { }
