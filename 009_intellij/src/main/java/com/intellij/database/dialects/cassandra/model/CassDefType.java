/*
 * Declares no members; only extends the basic user-defined type interface.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModUserDefinedType;

public interface CassDefType extends BasicModUserDefinedType { }
