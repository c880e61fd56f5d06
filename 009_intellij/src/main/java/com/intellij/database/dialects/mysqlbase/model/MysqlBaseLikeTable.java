/*
 * Like-table type of this family; all of its members come from BasicModLikeTable.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicModLikeTable;

public interface MysqlBaseLikeTable extends BasicModLikeTable { }
