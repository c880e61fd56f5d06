/*
 * Declares no members; only extends the basic foreign key interface.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModForeignKey;

public interface Db2ForeignKey extends BasicModForeignKey { }
