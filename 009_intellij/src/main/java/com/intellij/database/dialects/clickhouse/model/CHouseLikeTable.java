/*
 * Declares no members; only extends the basic table-like element interface.
 */
package com.intellij.database.dialects.clickhouse.model;

import com.intellij.database.model.basic.BasicModLikeTable;

public interface CHouseLikeTable extends BasicModLikeTable { }
