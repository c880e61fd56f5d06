/*
 * Shared schema base that PgSchema extends, declaring no members.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModSchema;

public interface PgGPlumBaseSchema extends BasicModSchema { }
