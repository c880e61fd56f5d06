/*
 * Declares no members; only extends the basic schema interface here.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModSchema;

public interface Db2Schema extends BasicModSchema { }
