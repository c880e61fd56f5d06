/*
 * Schema type for this dialect; every member comes from BasicModSchema.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModSchema;

public interface H2Schema extends BasicModSchema { }
