/*
 * Table type here; the whole contract is inherited from BasicModTable.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModTable;

public interface MsTable extends BasicModTable { }
