/*
 * Declares no members; only extends the basic column-like element interface.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModLikeColumn;

public interface Db2LikeColumn extends BasicModLikeColumn { }
