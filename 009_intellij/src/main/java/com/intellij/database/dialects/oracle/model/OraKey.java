/*
 * Key type of this dialect; every member comes from BasicModKey.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModKey;

public interface OraKey extends BasicModKey { }
