/*
 * Schema type that takes its contract from HiveBaseSchema and adds nothing.
 */
package com.intellij.database.dialects.hive.model;

import com.intellij.database.dialects.hivebase.model.HiveBaseSchema;

public interface HiveSchema extends HiveBaseSchema { }
