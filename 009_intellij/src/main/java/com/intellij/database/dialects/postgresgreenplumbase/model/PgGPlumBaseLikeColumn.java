/*
 * Shared column-like base that passes BasicModLikeColumn through unchanged.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModLikeColumn;

public interface PgGPlumBaseLikeColumn extends BasicModLikeColumn { }
