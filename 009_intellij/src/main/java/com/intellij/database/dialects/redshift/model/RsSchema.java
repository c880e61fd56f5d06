/*
 * Schema type whose every member comes from BasicModSchema.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModSchema;

public interface RsSchema extends BasicModSchema { }
