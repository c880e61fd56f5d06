/*
 * Narrows HiveBaseForeignKey from the shared hivebase package without adding any members.
 */
package com.intellij.database.dialects.hive.model;

import com.intellij.database.dialects.hivebase.model.HiveBaseForeignKey;

public interface HiveForeignKey extends HiveBaseForeignKey { }
