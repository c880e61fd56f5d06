/*
 * Declares no members; only extends the basic schema interface here.
 */
package com.intellij.database.dialects.clickhouse.model;

import com.intellij.database.model.basic.BasicModSchema;

public interface CHouseSchema extends BasicModSchema { }
