/*
 * Table type whose every member comes from BasicModTable.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModTable;

public interface AseTable extends BasicModTable { }
