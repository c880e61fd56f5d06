/*
 * Table type that adds no members to BasicModTable's contract.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModTable;

public interface PgBaseRegularTable extends BasicModTable { }
