/*
 * Foreign key type that adds nothing to BasicModForeignKey.
 */
package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.basic.BasicModForeignKey;

public interface SqliteForeignKey extends BasicModForeignKey { }
