/*
 * Joins BasicModLikeTable and BasicModMajorObject, so one element satisfies both contracts, with
 * no new members.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.basic.BasicModLikeTable;

public interface MsLikeTable extends BasicModLikeTable, BasicModMajorObject { }
