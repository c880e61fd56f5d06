/*
 * Foreign key type here, leaving BasicModForeignKey's contract exactly as it is.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModForeignKey;

public interface OraForeignKey extends BasicModForeignKey { }
