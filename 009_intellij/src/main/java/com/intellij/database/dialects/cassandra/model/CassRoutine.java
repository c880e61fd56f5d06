/*
 * Declares no members; only extends the basic routine interface here.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModRoutine;

public interface CassRoutine extends BasicModRoutine { }
