/*
 * Declares no members; only extends the basic table interface here.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModTable;

public interface CassTable extends BasicModTable { }
