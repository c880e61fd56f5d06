/*
 * Declares no members; only extends the basic model root interface.
 */
package com.intellij.database.dialects.clickhouse.model;

import com.intellij.database.model.basic.BasicModRoot;

public interface CHouseRoot extends BasicModRoot { }
