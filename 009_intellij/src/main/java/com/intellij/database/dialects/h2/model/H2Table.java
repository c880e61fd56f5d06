/*
 * Table type of this dialect, inheriting its whole contract from BasicModTable.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModTable;

public interface H2Table extends BasicModTable { }
