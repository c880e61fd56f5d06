/*
 * Like-table type whose every member comes from BasicModLikeTable.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModLikeTable;

public interface SFlakeLikeTable extends BasicModLikeTable { }
