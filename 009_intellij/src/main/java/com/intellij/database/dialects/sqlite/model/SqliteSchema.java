/*
 * Schema type that declares no members beyond BasicModSchema.
 */
package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.basic.BasicModSchema;

public interface SqliteSchema extends BasicModSchema { }
