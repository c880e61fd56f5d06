/*
 * Declares no members; only extends the basic column-like element interface.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModLikeColumn;

public interface CassLikeColumn extends BasicModLikeColumn { }
