/*
 * Schema type that adds nothing to BasicModSchema.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModSchema;

public interface AseSchema extends BasicModSchema { }
