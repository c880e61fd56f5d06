/*
 * Shared foreign key base; HiveForeignKey extends it, and it adds nothing itself.
 */
package com.intellij.database.dialects.hivebase.model;

import com.intellij.database.model.basic.BasicModForeignKey;

public interface HiveBaseForeignKey extends BasicModForeignKey { }
