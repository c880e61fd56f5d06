/*
 * Declares no members; only extends the basic model root interface.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModRoot;

public interface CassRoot extends BasicModRoot { }
