/*
 * Schema type that declares no members beyond BasicModSchema.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModSchema;

public interface PgBaseSchema extends BasicModSchema { }
