/*
 * Shared foreign key base, leaving BasicModForeignKey's contract unchanged.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModForeignKey;

public interface PgGPlumBaseForeignKey extends BasicModForeignKey { }
