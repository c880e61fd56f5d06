/*
 * Database type here, declaring nothing beyond BasicModMateDatabase.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModMateDatabase;

public interface RsDatabase extends BasicModMateDatabase { }
