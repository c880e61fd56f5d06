/*
 * Foreign key type of this family, with BasicModForeignKey's contract left unchanged.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicModForeignKey;

public interface MysqlBaseForeignKey extends BasicModForeignKey { }
