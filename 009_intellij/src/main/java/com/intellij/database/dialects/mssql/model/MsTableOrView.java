/*
 * Joins BasicModTableOrView with BasicModMajorObject, so either interface accepts it, with no new
 * members.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.basic.BasicModTableOrView;

public interface MsTableOrView extends BasicModTableOrView, BasicModMajorObject { }
