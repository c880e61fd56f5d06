/*
 * Like-table type built straight on BasicModLikeTable, not on HiveBaseLikeTable.
 */
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.basic.BasicModLikeTable;

public interface HiveLikeTable extends BasicModLikeTable { }
