/*
 * Foreign key type that leaves BasicModForeignKey's contract unchanged.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModForeignKey;

public interface RsForeignKey extends BasicModForeignKey { }
