/*
 * Database type of this dialect, declaring no members beyond BasicModMateDatabase.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModMateDatabase;

public interface H2Database extends BasicModMateDatabase { }
