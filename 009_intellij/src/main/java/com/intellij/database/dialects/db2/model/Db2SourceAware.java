/*
 * Declares no members; only extends the basic source-aware element interface.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModSourceAware;

public interface Db2SourceAware extends BasicModSourceAware { }
