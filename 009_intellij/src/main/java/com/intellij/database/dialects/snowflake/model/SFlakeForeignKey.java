/*
 * Foreign key type of this dialect that adds nothing to BasicModForeignKey.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModForeignKey;

public interface SFlakeForeignKey extends BasicModForeignKey { }
