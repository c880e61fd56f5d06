/*
 * Schema type taking its contract from PgGPlumBaseSchema, with no additions.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSchema;

public interface PgSchema extends PgGPlumBaseSchema { }
