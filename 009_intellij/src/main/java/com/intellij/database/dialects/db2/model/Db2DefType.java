/*
 * Declares no members; only extends the basic user-defined type interface.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModUserDefinedType;

public interface Db2DefType extends BasicModUserDefinedType { }
