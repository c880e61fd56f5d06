/*
 * Major object type with no further members; tables are not its supertype.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModMajorObject;

public interface MsStoredTable extends BasicModMajorObject { }
