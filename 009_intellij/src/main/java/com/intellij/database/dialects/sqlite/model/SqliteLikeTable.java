/*
 * Like-table type whose every member comes from BasicModLikeTable.
 */
package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.basic.BasicModLikeTable;

public interface SqliteLikeTable extends BasicModLikeTable { }
