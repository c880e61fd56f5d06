/*
 * Declares no members; only extends the basic source-aware element interface.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModSourceAware;

public interface CassSourceAware extends BasicModSourceAware { }
